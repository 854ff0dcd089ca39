package com.squareup.picasso.provider;

import android.annotation.SuppressLint;

import com.squareup.picasso.Picasso;

public final class PicassoProvider {

    /**
     * The static field holds a Picasso built on a context. volatile lets other threads see the
     * fully built instance in the double-checked lock.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Picasso instance;

    /**
     * Double-checked lazy creation; the outer check skips locking once the instance exists.
     */
    public static Picasso get() {
        if (instance == null) {
            synchronized (PicassoProvider.class) {
                if (instance == null) {
                    // Fails until PicassoContentProvider.context has been set, so calling this too
                    // early throws instead of caching nothing.
                    if (PicassoContentProvider.context == null) throw new IllegalStateException("context == null");
                    // Built once. Every later call returns this instance.
                    instance = new Picasso.Builder(PicassoContentProvider.context).build();
                }
            }
        }
        return instance;
    }
}
