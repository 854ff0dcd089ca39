package com.squareup.picasso.provider;

import android.annotation.SuppressLint;

import c.e.a.t;

public final class a_2 {

    @SuppressLint("StaticFieldLeak")
    private static t a;

    /**
     * Double-checked lazy creation; the outer check skips locking once the instance exists.
     */
    public static t a() {
        if (a == null) {
            synchronized (a_2.class) {
                if (a == null) {
                    // Fails until PicassoContentProvider.b has been set, so calling this too early
                    // throws instead of caching nothing.
                    if (PicassoContentProvider.b == null) throw new IllegalStateException("context == null");
                    a = new t.b_2(PicassoContentProvider.b).a();
                }
            }
        }
        return a;
    }
}
