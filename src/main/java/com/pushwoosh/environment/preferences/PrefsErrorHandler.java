/*
 * A stateless singleton that logs preference-store errors under the "Prefs" tag and does not
 * rethrow them.
 */
package com.pushwoosh.environment.preferences;

import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.vendor.prefs.store.builder.ErrorHandler;

final class PrefsErrorHandler implements ErrorHandler {

    private final static PrefsErrorHandler instance = new PrefsErrorHandler();

    private PrefsErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return instance;
    }

    @Override
    public void onError(Exception e) {
        Logger.logException("Prefs", e);
    }
}
