/*
 * Counts uncaught exceptions in the default shared preferences, then passes each one on to
 * whatever handler was the default when this object was built. Build it before installing it as
 * the default, or it would capture and forward to itself.
 */
package com.belnevan.tattoo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CrashCountingHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final SharedPreferences prefs;

    public CrashCountingHandler(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A missing count reads as 0, so the first crash stores 1.
        final int crashesAmount = prefs.getInt("com.belnevan.tatoo.utils.PreferencesLabels.CRASH_AMOUNT", 0) + 1;

        // commit() writes before returning, so the count is saved before the process dies.
        prefs.edit().putInt("com.belnevan.tatoo.utils.PreferencesLabels.CRASH_AMOUNT", crashesAmount).commit();
        // With no earlier default, only the count is saved.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, throwable);
    }
}
