package com.belnevan.tattoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root layout of the editor: every touch goes first to its OnScreenTouchEventListener (the
 * gesture detectors) and then on to the children as usual.
 */
public class EditFragmentLayout extends FrameLayout {
    private OnScreenTouchEventListener onScreenTouchEventListener;

    public EditFragmentLayout(Context context) {
        super(context);
    }

    public EditFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the event handled even when no child took it, so the listener keeps getting the
     * rest of the gesture after a down on an empty area.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onScreenTouchEventListener != null) {
            // The listener sees each event before any child, including events a child goes on to
            // consume.
            onScreenTouchEventListener.onScreenTouchEvent(ev);
        }
        // Children still get every event as usual; their result is dropped in favour of the true
        // below.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setOnScreenTouchEventListener(OnScreenTouchEventListener listener) {
        onScreenTouchEventListener = listener;
    }

    public interface OnScreenTouchEventListener {
        void onScreenTouchEvent(MotionEvent event);
    }
}
