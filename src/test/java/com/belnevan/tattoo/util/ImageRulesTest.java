/*
 * Checks ImageTypeChecker.isSupportedImage for file URIs, judged by their extension, and for
 * content URIs, judged by the type that the Gallery provider reports. It also checks where
 * ImageSize starts to call an image too wide or too tall. ImageSize gets its dimensions from a
 * lambda, so no image is read.
 */
package com.belnevan.tattoo.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the gallery pick: which picks count as JPEG/PNG, and where too wide and too tall begin. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    /** A gallery provider whose items have no extension; the type is the path, e.g. image/png. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return uri.getPath().substring(1); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void onlyJpegAndPngByExtensionOrResolverType() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The upper-case .JPG passes, so the extension match ignores case; .jpeg and .jpg both
        // count as JPEG.
        String[] supported = {"file:///sdcard/DCIM/IMG_1.JPG", "file:///a/b.jpeg", "file:///a/b.png",
                "content://gallery/image/jpeg", "content://gallery/image/png", "content://gallery/image/gif/c.png"};
        // a.png/b has .png only on a folder, b. has an empty extension, and image/gif and
        // text/plain come from the provider.
        String[] refused = {"file:///a/b.gif", "file:///a/b.webp", "file:///a/notes.txt", "file:///a.png/b",
                "file:///a/b.", "content://gallery/image/gif", "content://gallery/text/plain", "content://other/1"};
        for (String uri : supported) {
            assertEquals(uri, true, ImageTypeChecker.isSupportedImage(resolver, Uri.parse(uri)));
        }
        for (String uri : refused) {
            assertEquals(uri, false, ImageTypeChecker.isSupportedImage(resolver, Uri.parse(uri)));
        }
    }

    @Test
    public void fiveTimesLongerIsTooWideOrTooTall() {
        // The limit is a side five times the other. 500x100 (ratio exactly 5) counts as too wide,
        // while 499x100 (ratio 4.99) does not.
        int[][] cases = {
                // width, height, too wide, too tall
                {500, 100, 1, 0},
                {499, 100, 0, 0},
                {100, 500, 0, 1},
                {100, 499, 0, 0},
                {100, 100, 0, 0},
        };
        for (int[] c : cases) {
            // The null argument and the lambda stand in for the image source and its reader,
            // returning the case's width and height as a Pair.
            ImageSize size = new ImageSize(null, is -> new Pair<>(c[0], c[1]));
            String label = c[0] + "x" + c[1];
            assertEquals(label, c[2] == 1, size.isExtremelyWide());
            assertEquals(label, c[3] == 1, size.isExtremelyTall());
        }
    }
}
