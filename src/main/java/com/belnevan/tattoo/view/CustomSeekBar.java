/*
 * Wraps the seek bar's single change listener so every progress change, from a drag or from
 * setProgress, reaches an optional value listener as the raw progress number. Each constructor
 * calls init, which takes the bar's OnSeekBarChangeListener slot, so calling
 * setOnSeekBarChangeListener later would replace it and silence the value listener.
 */
package com.belnevan.tattoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that reports its progress as a plain value to one OnSeekBarValueChangeListener.
 */
public class CustomSeekBar extends AppCompatSeekBar {
    /**
     * Null until set, and changes made meanwhile are dropped.
     */
    private OnSeekBarValueChangeListener valueChangeListener;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made by setProgress are reported as well.
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(progress);
                }
            }

            // Touch start and end are not passed on; only the progress value is.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    /**
     * The listener hears the current value at once, so what it drives starts in step with the
     * bar.
     */
    public void setOnSeekBarValueChangeListener(OnSeekBarValueChangeListener listener) {
        valueChangeListener = listener;
        if (listener != null) {
            listener.onValueChanged(getProgress());
        }
    }

    public interface OnSeekBarValueChangeListener {
        void onValueChanged(int value);
    }
}
