// Stand-in for Almeros' RotateGestureDetector (android-gesture-detectors): reports how far the line
// between the first two fingers turns between touch events, in degrees, positive when it turns
// clockwise on screen (the way View rotation counts). A rotation begins when a second finger goes
// down and ends when fewer than two fingers remain.
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {

        /** Returns whether the turn was used; if not, it adds up until it is. */
        boolean onRotate(RotateGestureDetector detector);

        /** Returns whether to follow this rotation. */
        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    private float previousAngle;
    private float rotationDelta;
    private boolean inProgress;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first two pointers may now be another pair, so the angle is taken afresh.
                previousAngle = angle(event, -1);
                if (!inProgress) {
                    rotationDelta = 0;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    float angle = angle(event, -1);
                    rotationDelta = normalize(angle - previousAngle);
                    if (listener.onRotate(this)) {
                        previousAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (inProgress) {
                    if (event.getPointerCount() - 1 < 2) {
                        end();
                    } else {
                        previousAngle = angle(event, event.getActionIndex());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    end();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Turn of the line between the first two fingers since the last event the listener used. */
    public float getRotationDegreesDelta() {
        return rotationDelta;
    }

    private void end() {
        rotationDelta = 0;
        listener.onRotateEnd(this);
        inProgress = false;
    }

    /**
     * Angle in degrees of the line from the first to the second pointer of the event, leaving out
     * the pointer at skipIndex (-1: none).
     */
    private static float angle(MotionEvent event, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        int second = first + 1 == skipIndex ? first + 2 : first + 1;
        double dx = event.getX(second) - event.getX(first);
        double dy = event.getY(second) - event.getY(first);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /** The same turn within (-180, 180], so crossing the atan2 seam is no jump. */
    private static float normalize(float degrees) {
        while (degrees > 180) {
            degrees -= 360;
        }
        while (degrees <= -180) {
            degrees += 360;
        }
        return degrees;
    }
}
