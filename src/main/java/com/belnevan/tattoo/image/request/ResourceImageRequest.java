/*
 * Loads a bundled drawable by resource id, or a local image by Uri, through the Picasso instance
 * from PicassoProvider. The constructor decides which: a nonzero resId loads the resource,
 * otherwise the uri is loaded. Every uri request has the key "", so uri requests all compare equal
 * to one another and to ImageRequest.EMPTY.
 */
package com.belnevan.tattoo.image.request;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.RequestCreator;

public final class ResourceImageRequest extends ImageRequest {
    private final int resId;
    private final String key;
    private final Uri uri;

    public ResourceImageRequest(int resId, String key) {
        this.resId = resId;
        this.key = key;
        this.uri = null;
    }

    public ResourceImageRequest(Uri uri) {
        this.uri = uri;
        this.key = "";
        this.resId = 0;
    }

    @Override
    protected RequestCreator createRequest(Context context) {
        // resId 0 selects the uri form, so a request built with resource id 0 loads a null uri.
        return resId != 0
                ? com.squareup.picasso.provider.PicassoProvider.get().load(resId)
                : com.squareup.picasso.provider.PicassoProvider.get().load(uri);
    }

    /**
     * A uri request copies as a uri request, a resource request as a resource request.
     */
    @Override
    public ImageRequest copy() {
        return uri != null ? new ResourceImageRequest(uri) : new ResourceImageRequest(resId, key);
    }

    @Override
    public String getKey() {
        // The key passed in, which may be null; hashCode treats null like "".
        return key;
    }
}
