// Stand-in for Almeros' MoveGestureDetector (android-gesture-detectors): reports the movement of the
// focal point (the average position of the fingers down) between touch events. A move begins when
// the first finger goes down and ends when the last one goes up, so one finger moves as well as two.
// A finger joining or leaving shifts the focal point without counting as movement.
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {

        /** Returns whether the movement was used; if not, it adds up until it is. */
        boolean onMove(MoveGestureDetector detector);

        /** Returns whether to follow this move. */
        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private final PointF previousFocus = new PointF();
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                focus(event, -1, previousFocus);
                focusDelta.set(0, 0);
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                focus(event, -1, previousFocus);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                focus(event, event.getActionIndex(), previousFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    PointF current = new PointF();
                    focus(event, -1, current);
                    focusDelta.set(current.x - previousFocus.x, current.y - previousFocus.y);
                    if (listener.onMove(this)) {
                        previousFocus.set(current);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    PointF current = new PointF();
                    focus(event, -1, current);
                    focusDelta.set(current.x - previousFocus.x, current.y - previousFocus.y);
                    listener.onMoveEnd(this);
                    inProgress = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Movement of the focal point since the last event the listener used, in pixels. */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    /** Average position of the pointers of the event, leaving out the pointer at skipIndex (-1: none). */
    private static void focus(MotionEvent event, int skipIndex, PointF out) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        out.set(sumX / count, sumY / count);
    }
}
