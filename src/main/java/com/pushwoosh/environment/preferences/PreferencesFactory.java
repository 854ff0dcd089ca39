package com.pushwoosh.environment.preferences;

import android.content.Context;

import com.pushwoosh.core.environment.preferences.tracking.Tracker;
import com.pushwoosh.environment.Environment;

/**
 * Builds the preference components of Environment from its application context, so
 * Environment.init must have stored that context first.
 */
public final class PreferencesFactory {

    private PreferencesFactory() {
    }

    /**
     * Stores built on the application context (ContextPreferences); without a context, a
     * DefaultPreferences that answers null for every store.
     */
    public static PreferencesProvider createPreferencesProvider() {
        // Reads the context Environment stored, so this depends on being called after contextRef
        // is set in initComponents.
        Context context = Environment.getContext();
        if (context == null) {
            return new DefaultPreferences(null);
        }
        return new ContextPreferences(context);
    }

    /**
     * A new Tracker on each call; it needs no context.
     */
    public static Tracker createTracker() {
        return new Tracker();
    }
}
