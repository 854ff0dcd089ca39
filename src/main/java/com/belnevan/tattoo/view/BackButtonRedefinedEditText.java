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
     * Runs before the soft keyboard consumes the key, so Back reaches the listener once, on key
     * up; Back reports handled, other keys go on to the keyboard and the field. A Back press with
     * no listener set throws.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backPressedListener.onBackPressed();
            }
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressed(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }
}
