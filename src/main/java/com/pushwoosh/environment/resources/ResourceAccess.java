package com.pushwoosh.environment.resources;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Resource lookups. ContextResources returns -1 or null without a context.
 */
public interface ResourceAccess {
    float getDimension2(int id);
    int getIdentifier2(String name, String defType);
    Configuration getConfiguration2();
    void getValue2(int id, TypedValue outValue, boolean resolveRefs);
    DisplayMetrics getDisplayMetrics2();
}
