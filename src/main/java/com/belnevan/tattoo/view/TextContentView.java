package com.belnevan.tattoo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Text layer: shows its text on an AutoFitTextView, which sizes itself to the text and, when its
 * box is scaled, fits the font size to the new box.
 */
public class TextContentView extends EditableContentView {
    private final AutoFitTextView textView;

    public TextContentView(Context context) {
        super(context);
        textView = new AutoFitTextView(context);
        textView.setGravity(Gravity.CENTER);
        // WRAP_CONTENT makes the box start at the size of its text.
        setContent(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
        // Setting the text again makes the box measure it in the new font.
        textView.setText(textView.getText());
    }

    public Typeface getTypeface() {
        return textView.getTypeface();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textView.getCurrentTextColor();
    }

    /**
     * Resizes the text box; the font follows. It stops growing at the largest font size and
     * shrinking at the smallest.
     */
    @Override
    public void scaleBy(float factor) {
        // The limits are checked before resizing, because the font follows the box. Otherwise the
        // box could keep changing while the font stays put.
        if ((factor > 1f && textView.isAtMaxSize()) || (factor < 1f && textView.isAtMinSize())) {
            return;
        }
        // Scales the current box. For example, 200x80 by 1.1 gives 220x88.
        textView.setWidth(Math.round(textView.getWidth() * factor));
        textView.setHeight(Math.round(textView.getHeight() * factor));
    }

    /**
     * Text is a paid feature, so a text layer always needs the purchase.
     */
    @Override
    public boolean canScale() {
        return true;
    }
}
