/*
 * Loads a remote image through one shared Picasso instance whose downloader is an
 * S3ImageInterceptor; url and hash are joined by S3ImageInterceptor.buildHashUri into the uri
 * Picasso loads. initPicasso must run before any request is loaded, since createRequest reads the
 * static picasso field. The key is the hash, or the url when the hash is empty.
 */
package com.belnevan.tattoo.image.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.belnevan.tattoo.cloud.HttpClientFactory;
import com.belnevan.tattoo.imagecache.S3ImageInterceptor;

public final class PicassoImageRequest extends ImageRequest {
    @SuppressLint("StaticFieldLeak")
    private static Picasso picasso;

    public final String hash;
    public final String url;

    static {
        new PicassoImageRequest("", "");
    }

    public PicassoImageRequest(String url, String hash) {
        this.url = url;
        this.hash = hash;
        // The url must not be null, because extractName splits it.
        extractName(url);
    }

    /**
     * Takes the last path segment and the text before its first dot: "a/b/cat.large.png" gives
     * "cat".
     */
    private String extractName(String url) {
        final String[] split = url.split("/");
        final String namePNG = split[split.length - 1];
        return namePNG.split("\\.")[0];
    }

    public static void initPicasso(Context context) {
        Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
        builder.downloader(new S3ImageInterceptor(context.getApplicationContext(),
                HttpClientFactory.getClient(context.getApplicationContext()), "tattoomobileapp"));
        picasso = builder.build();
    }

    @Override
    protected RequestCreator createRequest(Context context) {
        return picasso.load(S3ImageInterceptor.buildHashUri(Uri.parse(url), hash));
    }

    @Override
    public ImageRequest copy() {
        // The copy keeps url, hash and fading, but not a width or tint color set on this request.
        ImageRequest other = new PicassoImageRequest(url, hash);
        other.setFading(isFading());
        return other;
    }

    @Override
    public String getKey() {
        // An empty or null hash falls back to the url, so equality and hashing use the url.
        if (hash == null || hash.equals("")) {
            return url;
        }
        return hash;
    }
}
