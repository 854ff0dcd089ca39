/*
 * Supplies SharedPreferences straight from the platform, either the package's default store or a
 * named private store, and returns null when the context is null.
 */
package com.pushwoosh.environment.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class DefaultPreferences implements PreferencesProvider {

    private final Context context;

    DefaultPreferences(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences getDefaultPreferences() {
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public SharedPreferences getPreferences(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context == null ? null : context.getSharedPreferences(name, 0);
    }
}
