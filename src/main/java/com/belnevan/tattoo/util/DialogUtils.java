package com.belnevan.tattoo.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.c_2;

public final class DialogUtils {
    /**
     * Shows a message with one OK button; onClickListener may be null.
     */
    public static void showMessage(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        c_2.a_2 builder = new c_2.a_2(context);
        builder.a(message);
        builder.b(android.R.string.ok, onClickListener);
        builder.c();
    }
}
