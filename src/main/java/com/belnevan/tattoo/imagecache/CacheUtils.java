/*
 * Static helpers for the image cache: they size and locate its disk directory, check connectivity,
 * name temporary download files, and XOR two byte arrays into a string.
 */
package com.belnevan.tattoo.imagecache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public final class CacheUtils {
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * Sizes the cache at a fiftieth of the filesystem's total capacity (block count times block
     * size), clamped to 5 MiB..50 MiB. For example, 16 GiB gives about 327 MiB, which is cut to 50
     * MiB, while 100 MiB gives 2 MiB, which is raised to 5 MiB. If StatFs rejects the path, the 5
     * MiB default is kept.
     */
    static long computeCacheSize(File cacheDir) {
        long defaultSize = 5242880L;
        long upperBound = 52428800L;
        long availableSpace = -1L;
        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            availableSpace = (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
            defaultSize = availableSpace / 50L;
        } catch (IllegalArgumentException ignored) {
        }

        return Math.max(Math.min(defaultSize, upperBound), 5242880L);
    }

    static File getAmazonCacheDir(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "amazon-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * array2 must be at least as long as array1 or indexing throws; its extra bytes are ignored,
     * and the bytes become a String in the platform default charset.
     */
    public static String xorBytes(byte[] array1, byte[] array2) {
        byte[] result = new byte[array1.length];
        for (int i = 0; i < array1.length; i++) {
            result[i] = (byte) (array1[i] ^ array2[i]);
        }
        return new String(result);
    }

    static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    static File newTempImageFile(Context context) {
        // The shared counter gives each call in the process a distinct name, such as 1.png, then
        // 2.png.
        return new File(context.getCacheDir(), counter.incrementAndGet() + ".png");
    }
}
