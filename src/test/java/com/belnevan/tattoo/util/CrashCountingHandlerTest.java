/*
 * Checks CrashCountingHandler as the default uncaught-exception handler. Each crash must be
 * counted in the preferences that the start screen reads, and passed to the handler that was the
 * default before it. The test then checks that three counted crashes stop the support prompt on
 * launch, even with a share count that would otherwise show it.
 */
package com.belnevan.tattoo.util;

import static com.belnevan.tattoo.ui.main.MainActivityTest.CRASHES;
import static com.belnevan.tattoo.ui.main.MainActivityTest.SHARES;
import static com.belnevan.tattoo.ui.main.MainActivityTest.launch;
import static com.belnevan.tattoo.ui.main.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Crashes are counted where the start screen looks, and handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashCountingHandlerTest {

    @Test
    public void threeCountedCrashesAreHandedOnAndHideTheSupportPrompt() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // The recording handler goes in first, so the counting handler built next has it to
            // hand on to. handedOn reaching 3 depends on this order.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            Thread.setDefaultUncaughtExceptionHandler(new CrashCountingHandler(RuntimeEnvironment.getApplication()));
            for (int i = 0; i < 3; i++) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
            }
        } finally {
            // Restored in finally so that later tests in the same process keep the runner's
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertEquals(3, prefs().getInt(CRASHES, 0));
        assertEquals(3, handedOn.size());

        // Elsewhere, 15 shares make launch show the prompt, so no dialog here is down to the crash
        // count alone.
        prefs().edit().putInt(SHARES, 15).apply();
        launch(true);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
