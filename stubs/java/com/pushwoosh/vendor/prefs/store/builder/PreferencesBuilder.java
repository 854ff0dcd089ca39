// Stand-in for the preferences store's PreferencesBuilder (vendored in Pushwoosh): builds the named
// SharedPreferences of the context, multi-process mode on request. An error while building goes to
// the error handler and the build answers null.
package com.pushwoosh.vendor.prefs.store.builder;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesBuilder {

    private final Context context;
    private String name;
    private boolean multiProcess;
    private ErrorHandler errorHandler;

    public PreferencesBuilder(Context context) {
        this.context = context;
    }

    public PreferencesBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PreferencesBuilder setMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
        return this;
    }

    public PreferencesBuilder setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    @SuppressWarnings("deprecation")
    public SharedPreferences build() {
        try {
            return context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            if (errorHandler != null) {
                errorHandler.onError(e);
            }
            return null;
        }
    }
}
