/*
 * Creates JPEG image files for camera output under a public Pictures subfolder, one folder for
 * purgeable images and one for rotatable ones. If that folder cannot be created it falls back to
 * img_cache in the app cache dir. save writes a bitmap to a new file, and fileUri only reserves a
 * new path. purge deletes every purgeable file and every rotatable file except the two newest.
 */
package com.belnevan.tattoo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import rx.functions.Action1;

import timber.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class CameraFileCreator {
    /**
     * Fixed to JPEG, so getExtension always yields "jpeg" and save always compresses as JPEG.
     */
    private final static Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    private Context context;

    /**
     * Only the application context is stored, so holding it in a static field does not pin an
     * Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static CameraFileCreator instance;

    private CameraFileCreator(Context context) {
        this.context = context;
    }

    public static CameraFileCreator getInstance(Context context) {
        if (instance == null) {
            instance = new CameraFileCreator(context.getApplicationContext());
        }
        return instance;
    }

    private File getDirectory(boolean purgeable) {
        final String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "com.belnevan.tattoo" + File.separator + "img_cache" + File.separator + (purgeable ? "purgeable" : "rotatable");
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // On the fallback both flags map to the same folder, so purgeable and rotatable files
            // then share one directory.
            if (!dir.mkdirs()) {
                Timber.d("failed to create external storage directory!");
                dir = new File(context.getCacheDir(), "img_cache");
            }
        }
        return dir;
    }

    /**
     * A millisecond timestamp, so two calls in the same millisecond produce the same name and the
     * second save overwrites the first.
     */
    private String newFileName() {
        return System.currentTimeMillis() + "." + getExtension();
    }

    private File createFile(boolean purgeable) {
        final File dir = getDirectory(purgeable);
        // Needed for the fallback path, which getDirectory returns without creating.
        if (!dir.exists()) {
            dir.mkdir();
        }

        return new File(dir, newFileName());
    }

    private String getExtension() {
        return format.equals(Bitmap.CompressFormat.JPEG) ? "jpeg" : "png";
    }

    /**
     * Quality 100 is the highest JPEG quality. If the file cannot be opened the caller gets
     * Uri.EMPTY instead of an exception, and the stream is closed in finally on every path.
     */
    public Uri save(Bitmap image, boolean purgeable) {
        FileOutputStream out = null;
        try {
            final File file = createFile(purgeable);
            out = new FileOutputStream(file);
            image.compress(format, 100, out);
            return Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            return Uri.EMPTY;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Only builds a path; no file exists until someone writes to it.
     */
    public Uri fileUri(boolean purgeable) {
        return Uri.fromFile(createFile(purgeable));
    }

    public void purge() {
        final File[] files = getDirectory(false).listFiles();
        if (files != null) {
            // Files sort by path, and the timestamp names all have the same number of digits, so
            // ascending order is oldest first and skipLast(2) keeps the two newest.
            Arrays.sort(files);
            // Deletion runs on the io scheduler, so purge returns before the files are gone.
            rx.Observable.from(files).skipLast(2).observeOn(rx.schedulers.Schedulers.io()).subscribe((Action1<File>) File::delete);
        }
        final File[] oldFiles = getDirectory(true).listFiles();
        if (oldFiles != null) {
            rx.Observable.from(oldFiles).observeOn(rx.schedulers.Schedulers.io()).subscribe((Action1<File>) File::delete);
        }
    }

}
