package com.belnevan.tattoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar with a text label above its thumb. The label shows the value set by setThumbPosition
 * counted from the label start position, for example progress 150 with start 100 reads "50".
 */
public class TextViewSeekBar extends AppCompatSeekBar {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int labelStartPosition;
    private String label = "";

    public TextViewSeekBar(Context context) {
        super(context);
        init();
    }

    public TextViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        // Room for the label above the track and thumb.
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // Runs once per instance, whichever constructor is used. It adds one label line height on
        // top of any padding already set.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) Math.ceil(metrics.descent - metrics.ascent),
                getPaddingRight(), getPaddingBottom());
    }

    public void setLabelStartPosition(int labelStartPosition) {
        this.labelStartPosition = labelStartPosition;
    }

    public void setThumbPosition(int position) {
        // The label changes only here, not when the progress changes. Callers pass the position
        // each time it should show.
        label = String.valueOf(position - labelStartPosition);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        // The label stays empty until setThumbPosition is first called, so nothing extra is drawn
        // before that.
        if (thumb == null || label.isEmpty()) {
            return;
        }
        // The thumb's bounds are relative to the padded, offset area the seek bar draws it in.
        Rect bounds = thumb.getBounds();
        float x = getPaddingLeft() - getThumbOffset() + bounds.exactCenterX();
        // Puts the baseline so that the label's descent ends just at the top of the thumb.
        float y = getPaddingTop() + bounds.top - labelPaint.descent();
        canvas.drawText(label, x, y, labelPaint);
    }
}
