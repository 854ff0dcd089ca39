/*
 * Reads an image's pixel size from a stream through a Decoder and reports whether it is at least
 * five times as tall as wide, or as wide as tall. The default decoder reads bounds only, so no
 * pixel data is loaded. The constructor closes the stream in every case, even when decoding
 * throws.
 */
package com.belnevan.tattoo.util;

import android.graphics.BitmapFactory;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;

public final class ImageSize {
    private static final Decoder DEFAULT_DECODER = (inputStream) -> {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeStream then returns no bitmap and only fills outWidth and outHeight, which stay -1
        // if the stream cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return new Pair<>(options.outWidth, options.outHeight);
    };
    private int height;
    private int width;

    public ImageSize(InputStream is, Decoder decoder) {
        try {
            final Pair<Integer, Integer> size = decoder.decode(is);
            // Unboxing means a decoder returning a null width or height makes this throw; the
            // stream is still closed.
            width = size.first;
            height = size.second;
        } finally {
            // A null stream is allowed here, and errors while closing are ignored.
            if (is != null) try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public ImageSize(InputStream is) {
        this(is, DEFAULT_DECODER);
    }

    public boolean isExtremelyTall() {
        // 100 wide and 600 tall gives 6, so true; exactly 5 counts as well, and width 0 with a
        // positive height gives infinity, also true.
        return height / (float) width >= 5f;
    }

    public boolean isExtremelyWide() {
        // 600 wide and 100 tall gives 6, so true; height 0 with a positive width gives infinity,
        // also true.
        return width / (float) height >= 5f;
    }

    /**
     * Returns width first and height second.
     */
    public interface Decoder {
        Pair<Integer, Integer> decode(InputStream is);
    }
}
