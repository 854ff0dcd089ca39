/*
 * Wraps a DiskLruCache in the app's cache directory that holds one value per image. Each entry is
 * keyed by a name built from the URI's last path segment and its "hash" parameter. Failures are
 * logged and answered with false, zero or null in most methods.
 */
package com.belnevan.tattoo.imagecache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DiskImageCache {

    private com.jakewharton.disklrucache.DiskLruCache diskCache;

    public DiskImageCache(Context context) {
        try {
            File dir = CacheUtils.getAmazonCacheDir(context);
            // Opened with app version 1 and one value per entry, so every stream below uses index
            // 0.
            diskCache = com.jakewharton.disklrucache.DiskLruCache.open(dir, 1, 1, CacheUtils.computeCacheSize(dir));
        } catch (IOException ignored) {
        }
    }

    private void copyStream(InputStream in, OutputStream stream) throws IOException {
        final byte[] buffer = new byte[1024];
        int readBytesCount;
        while ((readBytesCount = in.read(buffer)) != -1) {
            stream.write(buffer, 0, readBytesCount);
        }
    }

    private void logError(Exception ex) {
        timber.log.Timber.e(ex.toString());
    }

    private String cacheKey(Uri imageUri) {
        String identifier = imageUri.getQueryParameter("hash");

        // Example: ".../rose.png?hash=AB12" becomes "rose.png_ab12" and then "rosepngab12".
        // Without a hash parameter the null identifier is appended as the text "null".
        String key = (imageUri.getLastPathSegment() + "_" + identifier).toLowerCase().replaceAll("[^a-zA-Z0-9]", "");

        // Caps keys at 64 characters, the longest key the disk cache accepts; longer names share a
        // key if their first 64 characters match.
        if (key.length() > 64) {
            key = key.substring(0, 64);
        }

        return key;
    }

    /**
     * Streams inputStream into the entry's single value and commits it; on an IOException the edit
     * is aborted so no partial file becomes visible. The caller keeps ownership of inputStream,
     * which is not closed here.
     */
    public void put(Uri uri, InputStream inputStream) {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = null;

        try {
            editor = diskCache.edit(cacheKey(uri));

            // edit returns null while another edit of the same key is open, and the write is then
            // skipped silently.
            if (editor == null) {
                return;
            }

            final OutputStream outputStream = editor.newOutputStream(0);
            copyStream(inputStream, outputStream);
            outputStream.close();
            editor.commit();
        } catch (IOException e) {
            logError(e);

            try {
                if(editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * The snapshot is closed in finally so the entry's file handles are released; any exception is
     * reported as absent.
     */
    public boolean contains(Uri uri) {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;

        try {
            snapshot = diskCache.get(cacheKey(uri));
            return snapshot != null;
        } catch (Exception ex) {
            logError(ex);
            return false;
        } finally {
            if(snapshot != null) {
                snapshot.close();
            }
        }
    }

    /**
     * The returned stream belongs to a snapshot that stays open, so the caller must close the
     * stream.
     */
    public InputStream openStream(Uri uri) {
        try {
            return diskCache.get(cacheKey(uri)).getInputStream(0);
        } catch (IOException e) {
            logError(e);
            return null;
        }
    }

    /**
     * A missing entry gives a null snapshot whose getLength call throws, so the result is 0, the
     * same as on an I/O error.
     */
    public long getLength(Uri uri) {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskCache.get(cacheKey(uri));
            return snapshot.getLength(0);
        } catch (Exception e) {
            logError(e);
            return 0;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }
}
