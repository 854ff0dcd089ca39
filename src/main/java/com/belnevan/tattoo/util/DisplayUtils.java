package com.belnevan.tattoo.util;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Screen size in pixels, x being the width and y the height, from the display metrics of the
     * given context's resources.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Lower-case extension of the last path segment, for example "jpg" for
     * file:///sdcard/DCIM/IMG_1.JPG; null when the path has no extension, as content Uris such as
     * content://media/external/images/media/42 usually do.
     */
    public static String getFileExtension(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // Covers no dot at all, a dot only in a directory name such as "/a.b/c", and a trailing
        // dot such as "IMG.".
        if (dot <= path.lastIndexOf('/') || dot == path.length() - 1) {
            return null;
        }
        // Locale.ROOT keeps "JPG" as "jpg" under locales with other case rules, such as Turkish.
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
