// Stand-in for Pushwoosh's Logger: exceptions are written to the Android log under the tag
// "Pushwoosh".
package com.pushwoosh.internal.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Pushwoosh";

    private Logger() {
    }

    public static void logException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    public static void logException(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
