/*
 * Tints its drawable with a MULTIPLY color filter in one of two modes chosen by filterOnState,
 * which defaults to true. When true, drawableStateChanged applies filterColor while the button is
 * pressed and clears it otherwise, and setEnabled greys the drawable while the button is disabled.
 * When false, the filter is applied once at inflation, to a private copy of the drawable, and
 * stays fixed.
 */
package com.belnevan.tattoo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belnevan.tattoo.R;

public class ColorFilterImageButton extends AppCompatImageButton {
    private int filterColor;
    private boolean filterOnState;

    public ColorFilterImageButton(Context context) {
        super(context);
        filterOnState = true;
        filterColor = 0;
    }

    public ColorFilterImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterOnState = true;
        filterColor = 0;
        readAttributes(attrs);
    }

    public ColorFilterImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filterOnState = true;
        filterColor = 0;
        readAttributes(attrs);
    }

    private void readAttributes(final AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorFilterImageButton, 0, 0);
        // The default of 0 means no pressed tint, since drawableStateChanged checks for a nonzero
        // color.
        filterColor = array.getColor(R.styleable.ColorFilterImageButton_filterColor, 0);
        filterOnState = array.getBoolean(R.styleable.ColorFilterImageButton_filterOnState, filterOnState);

        if (!filterOnState) {
            // Requires a drawable set from XML. The mutated copy carries the fixed filter, so
            // other views using the same resource aren't tinted.
            setImageDrawable(getDrawable().mutate().getConstantState().newDrawable());
            getDrawable().setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        }

        array.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled buttons keep the tint set by setEnabled, and the fixed mode keeps its
        // inflation-time filter.
        if (!isEnabled() || !filterOnState) return;

        Drawable drawable = getDrawable();
        if (drawable == null) return;

        if (isPressed() && filterColor != 0) {
            drawable.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        } else {
            drawable.clearColorFilter();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!filterOnState) return;

        if (enabled) {
            getDrawable().clearColorFilter();
        } else {
            // Applies a fixed disabled tint; it is cleared again when the button is enabled.
            getDrawable().setColorFilter(0x7E919191, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setImageResource(int resId) {
        Drawable img = getDrawable();
        if (img != null) {
            img.clearColorFilter();
        }

        super.setImageResource(resId);
    }
}
