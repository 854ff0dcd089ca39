package com.belnevan.tattoo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button of the start screen's poster link; the warped text is part of the image it shows.
 */
public class WarpedTextImageButton extends AppCompatImageButton {

    /**
     * Mirrors the three framework constructors, so the button can be built in code or inflated
     * from XML, with or without a default style.
     */
    public WarpedTextImageButton(Context context) {
        super(context);
    }

    public WarpedTextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarpedTextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
