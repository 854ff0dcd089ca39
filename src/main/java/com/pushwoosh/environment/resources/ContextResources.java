/*
 * Reads app resources through a weakly held Context. Once the context is collected, dimension and
 * identifier return -1, configuration and metrics return null, and getValue leaves its out value
 * unwritten.
 */
package com.pushwoosh.environment.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.ref.WeakReference;

public class ContextResources implements ResourceAccess{
    private final WeakReference<Context> contextRef;

    public ContextResources(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    public float getDimension(int id) {
        // getDimension returns the value scaled to pixels by the current display metrics.
        return getContext() == null ? -1 :  getContext().getResources().getDimension(id);
    }

    @Override
    public int getIdentifier(String name, String defType) {
        // Looks in the app's own package; the platform returns 0 for a missing name, so callers
        // see 0 for a missing name and -1 for a missing context.
        return getContext() == null? -1 : getContext().getResources().getIdentifier(name,  defType, getContext().getPackageName());
    }

    @Override
    public Configuration getConfiguration() {
        return getContext() == null ? null : getContext().getResources().getConfiguration();
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        // outValue keeps whatever it held before when the context is gone.
        if(getContext() == null) return;
        getContext().getResources().getValue(id, outValue, resolveRefs);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return getContext() == null ? null : getContext().getResources().getDisplayMetrics();
    }
}
