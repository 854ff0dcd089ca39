package com.belnevan.tattoo.image.request;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.c_2;
import androidx.appcompat.app.d_2;

import com.belnevan.tattoo.R;

public class UnsavedChangesDialog {
    public static void show(d_2 context, DialogInterface.OnClickListener onClickListener) {
        c_2.a_2 alertBuilder = new c_2.a_2(context);
        alertBuilder.a(R.string.changes_will_be_lost);
        alertBuilder.b(R.string.quit_positive, onClickListener);
        alertBuilder.a(R.string.quit_negative, null);
        Dialog dialog = alertBuilder.a();
        // The window is set not focusable before show so that it does not take focus while the
        // activity's system UI flags are copied onto it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility());
        // Focus is restored only after the flags are copied, so the buttons can take input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
