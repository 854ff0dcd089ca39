/*
 * Asks for confirmation that unsaved changes will be lost, running the caller's listener on the
 * positive button while the negative button only dismisses.
 */
package com.belnevan.tattoo.image.request;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belnevan.tattoo.R;

public class UnsavedChangesDialog {
    public static void show(AppCompatActivity context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(R.string.changes_will_be_lost);
        alertBuilder.setPositiveButton(R.string.quit_positive, onClickListener);
        alertBuilder.setNegativeButton(R.string.quit_negative, null);
        Dialog dialog = alertBuilder.create();
        // The window is shown while not focusable, given the activity's system UI visibility once
        // its decor view exists after show, and only then made focusable, so taking focus does not
        // bring back system bars the activity has hidden.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
