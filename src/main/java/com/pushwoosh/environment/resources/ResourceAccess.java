/*
 * Abstracts lookups of dimensions, identifiers, raw typed values, configuration and display
 * metrics from the app's resources.
 */
package com.pushwoosh.environment.resources;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public interface ResourceAccess {
    float getDimension(int id);
    int getIdentifier(String name, String defType);
    Configuration getConfiguration();
    void getValue(int id, TypedValue outValue, boolean resolveRefs);
    DisplayMetrics getDisplayMetrics();
}
