/*
 * Runs the start screen's two-step support prompt: a first question, then a follow-up whose
 * message depends on the first answer. The disabled flag must stay false after the first answer
 * and be set by the second answer or by a cancel. The test then checks what each path opens.
 * Negative then positive opens a mail to support, positive then positive opens the store page, and
 * any negative second answer opens nothing.
 */
package com.belnevan.tattoo.util;

import static com.belnevan.tattoo.ui.main.MainActivityTest.DISABLED;
import static com.belnevan.tattoo.ui.main.MainActivityTest.SHARES;
import static com.belnevan.tattoo.ui.main.MainActivityTest.click;
import static com.belnevan.tattoo.ui.main.MainActivityTest.latestDialog;
import static com.belnevan.tattoo.ui.main.MainActivityTest.launch;
import static com.belnevan.tattoo.ui.main.MainActivityTest.message;
import static com.belnevan.tattoo.ui.main.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start screen's support prompt and its answers. */
@RunWith(RobolectricTestRunner.class)
public class SupportMailSenderTest {

    /**
     * Launched on the first call to answer and reused by every later call.
     */
    private MainActivity activity;

    /** Answers the prompt the start screen shows (or a new one), returns what it opened. */
    private Intent answer(int first, int second) {
        if (activity == null) {
            // Fifteen shares make the launch itself show the prompt.
            prefs().edit().putInt(SHARES, 15).apply();
            activity = launch(true);
        } else {
            // Later prompts are shown directly on the same activity, after clearing the flag that
            // the previous answer set.
            prefs().edit().putBoolean(DISABLED, false).apply();
            new SupportMailSender(activity, R.string.app_name, R.string.support_mail, R.string.mail_title).show();
        }
        click(latestDialog().getButton(first));
        // Only the final answer may set the flag. It must still be false between the two
        // questions.
        assertFalse(prefs().getBoolean(DISABLED, false));
        AlertDialog followUp = latestDialog();
        assertEquals(activity.getString(first == DialogInterface.BUTTON_NEGATIVE
                ? R.string.rate_first_question_negative_reaction
                : R.string.rate_first_question_positive_reaction), message(followUp));
        click(followUp.getButton(second));
        assertTrue(prefs().getBoolean(DISABLED, false));
        // Takes the next intent that the activity started, and returns null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void feedbackMailStorePageOrNeverAgain() {
        Intent mail = answer(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.support_mail), mail.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.mail_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // With no mail app installed, the answer just closes the prompt.
        shadowOf(activity.getApplication()).checkActivities(true);
        answer(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity.getApplication()).checkActivities(false);

        Intent store = answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        // The store link names the app's package in its id query parameter.
        assertEquals("com.example.tattoo", store.getData().getQueryParameter("id"));

        assertNull(answer(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEGATIVE));
        assertNull(answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE));

        // Backing out of the first question is a final answer too: no prompt on the next start.
        prefs().edit().putBoolean(DISABLED, false).apply();
        new SupportMailSender(activity, R.string.app_name, R.string.support_mail, R.string.mail_title).show();
        // The cancel listener runs only once the main looper is idled, so the flag is read after
        // that.
        latestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean(DISABLED, false));
        int shown = ShadowDialog.getShownDialogs().size();
        launch(true);
        // The dialog count is unchanged after a launch with 15 shares, so the cancel kept the
        // prompt from showing.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
