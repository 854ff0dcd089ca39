/*
 * Source of the default and the named SharedPreferences stores.
 */
package com.pushwoosh.environment.preferences;

import android.content.SharedPreferences;

public interface PreferencesProvider {
    SharedPreferences getDefaultPreferences();

    SharedPreferences getPreferences(String name);
}
