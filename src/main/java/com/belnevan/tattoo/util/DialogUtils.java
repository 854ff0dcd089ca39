/*
 * Shows an alert holding a message and one OK button that runs the given listener.
 */
package com.belnevan.tattoo.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {
    public static void showMessage(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        // Creates and shows the dialog in one step; the OK button dismisses it after the listener
        // runs.
        builder.show();
    }
}
