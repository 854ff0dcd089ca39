/*
 * Keeps the text size matched to the view's size, and the view's size matched to its text. When
 * the view is resized, onSizeChanged turns the width change into scaleRatio, and autoFit asks
 * fitTextSize for a new size that fits the padded area. fitTextSize moves the size one pixel at a
 * time, up if the view widened or down if it narrowed, within limits scaled by font density. When
 * the text changes, onTextChanged sets the width and height from the measured text and reports
 * them to the listener.
 */
package com.belnevan.tattoo.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that auto adjusts font size to fit it's bounds
 */
public class AutoFitTextView extends AppCompatTextView {
    /**
     * Both paddings are multiplied by fontDensity before use; at a density of 2, the fit area is
     * 80px narrower and 20px shorter than the view.
     */
    private static final int PADDING_H = 40;
    private static final int PADDING_V = 10;

    // Ratio of the new width to the previous one: above 1 the text grows, below 1 it shrinks
    private float scaleRatio;
    private OnTextSizeListener sizeListener;
    private final float maxTextSize, minTextSize;
    private float currentTextSize;
    private float fontDensity;

    public interface OnTextSizeListener {
        void onTextSizeChanged(String text, int width, int height);
    }
    
    public AutoFitTextView(Context context) {
        this(context, null);
    }
    
    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleRatio = 1;
        fontDensity = getResources().getDisplayMetrics().scaledDensity;
        currentTextSize = getTextSize();
        // The limits are 14 and 120 scaled by scaledDensity, for example 42px and 360px at a
        // density of 3.
        minTextSize = fontDensity*14;
        maxTextSize = fontDensity*120;
    }

    private float fitTextSize(final String text, final float maxWidth, final float maxHeight) {
        final String longestLine = longestLine(text);
        float defaultTextSize = currentTextSize;
        TextPaint paint = getPaint();
        // Height is checked as font spacing times the view's current line count; the loops change
        // the view's own paint, and autoFit then sets the final size.
        float spacing = paint.getFontSpacing()*getLineCount();
        if (scaleRatio > 1.0f) {
            while (paint.measureText(longestLine) < maxWidth && spacing < maxHeight) {
                if (defaultTextSize - 1 > maxTextSize) break;
                defaultTextSize++;
                paint.setTextSize(defaultTextSize);
                spacing = paint.getFontSpacing()*getLineCount();
            }

            // The loop stops one step after the last size that fit, so step back: if 30 fits and
            // 31 is too wide, 30 is returned.
            defaultTextSize--;
            // The ceil test also pulls a fractional size just under the limit up to it, for
            // example 119.4 against a limit of 120.
            if (defaultTextSize > maxTextSize || Math.ceil(defaultTextSize) >= maxTextSize) {
                defaultTextSize = maxTextSize;
            }
        } else if (scaleRatio < 1.0f) {
            // Shrinking stops at the first size that fits, so no step back is needed here.
            while (paint.measureText(longestLine) >= maxWidth || spacing > maxHeight) {
                if (defaultTextSize - 1 < minTextSize) break;
                defaultTextSize--;
                paint.setTextSize(defaultTextSize);
                spacing = paint.getFontSpacing()*getLineCount();
            }

            if (defaultTextSize < minTextSize || Math.floor(defaultTextSize) <= minTextSize) {
                defaultTextSize = minTextSize;
            }
        }

        // A ratio of exactly 1 matches neither branch, so currentTextSize comes back unchanged.
        return defaultTextSize;
    }

    private String longestLine(final String text) {
        // The -1 limit keeps trailing empty lines; ties keep the earlier line, and empty text
        // yields a single empty line.
        final String[] lines = text.split("\n", -1);
        final TextPaint paint = getPaint();
        float longestMeasure = 0;
        int longestLineNumber = 0;
        for (int i = 0; i < lines.length; ++i) {
            if (paint.measureText(lines[i]) > longestMeasure) {
                longestMeasure = paint.measureText(lines[i]);
                longestLineNumber = i;
            }
        }

        return lines[longestLineNumber];
    }
    
    private void autoFit(int availableWidth, int availableHeight) {
        currentTextSize = fitTextSize(getText().toString(), availableWidth, availableHeight);
        // The text is drawn 2px below the fitted size, while currentTextSize keeps the fitted
        // value for the max and min checks.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize - 2);
    }

    public boolean isAtMaxSize() {
        return currentTextSize >= maxTextSize;
    }

    public boolean isAtMinSize() {
        return currentTextSize <= minTextSize;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        setWidth(width);
        setHeight(height);

        // This is skipped on the first layout, when oldWidth is 0, so scaleRatio keeps its start
        // value of 1 and the size is left alone; a change from 400 to 600 gives 1.5, which grows
        // the text.
        if (oldWidth != 0 && width != 0) {
            scaleRatio = (float) width / oldWidth;
        }

        autoFit(width - (int) (PADDING_H * fontDensity), height - (int) (PADDING_V * fontDensity));
    }

    @Override
    protected void onTextChanged(CharSequence text,
                                 int start, int lengthBefore, int lengthAfter) {
        // Empty text leaves the view size alone and doesn't notify the listener.
        if (text.toString().isEmpty()) return;

        final int lines = text.toString().split("\n").length;
        final TextPaint paint = getPaint();
        final int width = (int) paint.measureText(longestLine(text.toString())) + (int) (PADDING_H * fontDensity);
        // Half a line of extra spacing is added; with spacing 50, two lines and density 2, the
        // height is 125 + 20 = 145.
        final int height = (int) (paint.getFontSpacing() * (lines + 0.5) + PADDING_V * fontDensity);

        setWidth(width);
        setHeight(height);

        if (sizeListener != null) {
            sizeListener.onTextSizeChanged(text.toString(), width, height);
        }
    }

    public void setOnTextChangedListener(OnTextSizeListener listener) {
        sizeListener = listener;
    }
}
