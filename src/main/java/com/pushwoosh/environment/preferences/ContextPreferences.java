/*
 * Supplies SharedPreferences built through the vendored preferences builder. Every store is
 * single-process and reports errors to the shared logging handler. The default store uses a fixed
 * name, while getPreferences uses the caller's name. A new builder is made and built on every
 * call.
 */
package com.pushwoosh.environment.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pushwoosh.vendor.prefs.store.builder.ErrorHandler;
import com.pushwoosh.vendor.prefs.store.builder.PreferencesBuilder;

class ContextPreferences implements PreferencesProvider {

    /**
     * The same singleton handler is given to every builder this class creates.
     */
    private final ErrorHandler errorHandler = PrefsErrorHandler.getInstance();
    private final Context context;

    ContextPreferences(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences getDefaultPreferences() {
        PreferencesBuilder builder = new PreferencesBuilder(context);
        builder.setName("pushwoosh_default");
        // Both methods build single-process stores.
        builder.setMultiProcess(false);
        builder.setErrorHandler(errorHandler);
        return builder.build();
    }

    @Override
    public SharedPreferences getPreferences(String name) {
        PreferencesBuilder builder = new PreferencesBuilder(context);
        builder.setName(name);
        builder.setMultiProcess(false);
        builder.setErrorHandler(errorHandler);
        return builder.build();
    }
}
