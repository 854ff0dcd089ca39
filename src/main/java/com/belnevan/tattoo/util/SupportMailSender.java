/*
 * Runs a rating prompt as a chain of dialogs. The first asks whether the user likes the app, and a
 * no leads to an offer to send feedback by mail while a yes leads to an offer to rate on the Play
 * Store. Cancelling the first dialog, or pressing either button in the second, stores the
 * RATE_DISABLED preference flag; this class only writes that flag and never reads it. Backing out
 * of the second dialog sets nothing, because it has no cancel listener.
 */
package com.belnevan.tattoo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.belnevan.tattoo.R;

public final class SupportMailSender {

    /**
     * Used to build dialogs, so it must be a context that can host windows, such as an Activity.
     */
    private final Context context;
    private SharedPreferences preferences;
    private final int emailRes;
    private final int subjectRes;
    private final int questionRes;

    public SupportMailSender(Context context, int questionRes, int emailRes, int subjectRes) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.emailRes = emailRes;
        this.subjectRes = subjectRes;
        this.questionRes = questionRes;
    }

    public void show(){
        // Only this first dialog gets the RateDialog theme; the follow-up dialogs are built on the
        // plain context.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.RateDialog));
        builder.setMessage(context.getString(R.string.rate_first_question, context.getString(questionRes)));
        builder.setNegativeButton(R.string.not_really, firstQuestionListener);
        builder.setPositiveButton(R.string.rate_yes, firstQuestionListener);
        builder.setOnCancelListener(cancelListener);
        builder.show();
    }

    /**
     * These listeners read context and preferences only when clicked, so they work even though
     * they are initialized as fields before the constructor body runs.
     */
    private final DialogInterface.OnClickListener firstQuestionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog.Builder builder;
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.rate_first_question_negative_reaction);
                    builder.setNegativeButton(R.string.no_thanks, feedbackListener);
                    builder.setPositiveButton(R.string.ok_sure, feedbackListener);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.rate_first_question_positive_reaction);
                    builder.setNegativeButton(R.string.no_thanks, rateListener);
                    builder.setPositiveButton(R.string.ok_sure, rateListener);
                    break;
                // No neutral button is set, so this branch only guards against unexpected button
                // ids.
                default:
                    return;
            }
            builder.show();
        }
    };

    private final DialogInterface.OnClickListener feedbackListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // Declining feedback still disables the prompt.
                    preferences.edit().putBoolean("com.belnevan.tatoo.utils.RateDialog.RATE_DISABLED", true).apply();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // The flag is stored before the intent starts, so it stays set even if no mail
                    // app opens; without one, the prompt just closes.
                    preferences.edit().putBoolean("com.belnevan.tatoo.utils.RateDialog.RATE_DISABLED", true).apply();
                    String email = context.getString(emailRes);
                    // ACTION_SENDTO with a mailto URI narrows the chooser to mail apps and fills
                    // in the recipient.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subjectRes));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    break;
                default:
            }
        }
    };

    private final DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The store page comes from this fixed package id rather than from the
                    // context's package name.
                    String appPackage = "com.example.tattoo";
                    String url = "https://play.google.com/store/apps/details?id=" + appPackage;
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // falls through: rating also disables the prompt
                case DialogInterface.BUTTON_NEGATIVE:
                    preferences.edit().putBoolean("com.belnevan.tatoo.utils.RateDialog.RATE_DISABLED", true).apply();
                    break;
                default:
            }
        }
    };

    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Only reached when the first dialog is dismissed with back or an outside touch.
            preferences.edit().putBoolean("com.belnevan.tatoo.utils.RateDialog.RATE_DISABLED", true).apply();
        }
    };
}
