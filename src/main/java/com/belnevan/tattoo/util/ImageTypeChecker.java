/*
 * Accepts a Uri as a supported image when either its file extension maps to the JPEG or PNG MIME
 * type, or the ContentResolver reports one of those types.
 */
package com.belnevan.tattoo.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.List;

public final class ImageTypeChecker {
    private final static List<String> SUPPORTED_MIME_TYPES = Arrays.asList("image/jpeg", "image/png");


    public static boolean isSupportedImage(ContentResolver cr, Uri data) {
        final String fileExtension = DisplayUtils.getFileExtension(data);
        final String fileExtensionType = fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) : null;
        // The resolver is asked only when the extension check fails; a null type from either
        // source is simply not in the list.
        return SUPPORTED_MIME_TYPES.contains(fileExtensionType) || SUPPORTED_MIME_TYPES.contains(cr.getType(data));
    }
}
