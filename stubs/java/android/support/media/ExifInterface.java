// Stand-in for the support library's android.support.media.ExifInterface, which Picasso 2.71828
// uses to read the orientation of file:// images: it hands on to the platform's
// android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

/**
 * Unlike the support library class, only this constructor and getAttributeInt exist.
 */
public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
