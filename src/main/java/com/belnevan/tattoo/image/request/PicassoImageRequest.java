package com.belnevan.tattoo.image.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import c.e.a.t;
import c.e.a.x;

import com.belnevan.tattoo.util.http.HttpClientFactory;
import com.belnevan.tattoo.imagecache.S3ImageInterceptor;

/**
 * Loads a remote image through the shared loader set up by initPicasso; that must run before any
 * load.
 */
public final class PicassoImageRequest extends ImageRequest {
    @SuppressLint("StaticFieldLeak")
    private static t picasso;

    public final String key;
    public final String url;

    static {
        // Builds a throwaway instance when the class loads.
        new PicassoImageRequest("", "");
    }

    public PicassoImageRequest(String url, String key) {
        this.url = url;
        this.key = key;
        extractName(url);
    }

    private String extractName(String url) {
        // Takes the last path part up to its first dot, for example "a/b/rose.png" gives "rose".
        final String[] split = url.split("/");
        final String namePNG = split[split.length - 1];
        return namePNG.split("\\.")[0];
    }

    public static void initPicasso(Context context) {
        t.b_2 builder = new t.b_2(context.getApplicationContext());
        builder.a(new S3ImageInterceptor(context.getApplicationContext(),
                HttpClientFactory.create(context.getApplicationContext()), "tattoomobileapp"));
        picasso = builder.a();
    }

    @Override
    protected x createRequest(Context context) {
        return picasso.a(S3ImageInterceptor.buildHashUri(Uri.parse(url), key));
    }

    @Override
    public ImageRequest copy() {
        ImageRequest other = new PicassoImageRequest(url, key);
        other.setFading(isFading());
        return other;
    }

    @Override
    public String getKey() {
        // An empty or null key falls back to the url, so equality and hashing use the url.
        if (key == null || key.equals("")) {
            return url;
        }
        return key;
    }
}
