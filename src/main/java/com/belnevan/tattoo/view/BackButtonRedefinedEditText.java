package com.belnevan.tattoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

//this needed to handle back button press in soft keyboard mode
public class BackButtonRedefinedEditText extends AppCompatEditText {
    private OnBackPressedListener backPressedListener;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public BackButtonRedefinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButtonRedefinedEditText(Context context) {
        super(context);
    }

    /**
     * Runs before the soft keyboard consumes the key, so Back reaches the listener; every key
     * reports handled, and a Back press with no listener set throws.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressedListener.onBackPressed();
        }

        return true;
    }

    public void setOnBackPressed(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }
}
