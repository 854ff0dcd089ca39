/*
 * Holds an image that the user can pan and pinch-zoom, with limits based on the screen size read
 * at construction. During a gesture, saveTranslation records the starting translation once, and
 * applyPanAndScale moves and scales the view directly. At the end, restoreScale animates the scale
 * back into range and calls clampTranslation, which animates the translation within bounds or to a
 * fixed vertical position when the view fits. setContentSize supplies the content height and top
 * that computeVerticalPosition uses; until then both are 0.
 */
package com.belnevan.tattoo.ui.edit.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.util.DisplayUtils;

public class ImageHolderFrameLayout extends FrameLayout {
    private Point screenSize;
    private int contentHeight;
    private int contentTop;
    private boolean gestureActive;
    private PointF savedTranslation;

    public ImageHolderFrameLayout(Context context) {
        super(context);
        screenSize = DisplayUtils.getScreenSize(getContext());
        savedTranslation = new PointF();
    }

    public ImageHolderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenSize = DisplayUtils.getScreenSize(getContext());
        savedTranslation = new PointF();
    }

    public ImageHolderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenSize = DisplayUtils.getScreenSize(getContext());
        savedTranslation = new PointF();
    }

    /**
     * Returns 0 when height exceeds contentTop plus half the screen below it, minus contentHeight;
     * otherwise it centres height plus contentHeight on the screen. With screen 2000, top 400 and
     * content 300, the limit is 900: height 1000 returns 0, and height 800 returns (2000 - 800 -
     * 300) / 2 = 450.
     */
    public int computeVerticalPosition(int height) {
        int targetTranslation = (contentTop + (screenSize.y - contentTop) / 2) - contentHeight;
        return height > targetTranslation ? 0 : (screenSize.y - height - contentHeight) / 2;
    }

    public void clampTranslation() {
        float scaleWidth = getWidth() * getScaleX();
        float scaleHeight = getHeight() * getScaleY();
        float newTranslationX = getTranslationX();
        float newTranslationY = getTranslationY();

        //if image is smaller than screen, keep it centered
        if (scaleWidth > screenSize.x) {
            // Keeps the translation within ±(scaled width - screen width) / 2: width 1080 at scale
            // 2 on a 1080 screen allows -540 to 540.
            if (newTranslationX > (scaleWidth - screenSize.x) / 2f) {
                newTranslationX = (scaleWidth - screenSize.x) / 2f;
            } else if (newTranslationX < (screenSize.x - scaleWidth) / 2) {
                newTranslationX = (screenSize.x - scaleWidth) / 2;
            }
        } else {
            newTranslationX = 0;
        }

        if (scaleHeight > screenSize.y) {
            // Allows translations from screenY - H - H(scaleY - 1) / 2 up to (scaledH - H) / 2:
            // height 1500 at scale 2 on a 2000 screen gives -250 to 750.
            if (newTranslationY > (scaleHeight - getHeight()) / 2) {
                newTranslationY = (scaleHeight - getHeight()) / 2;
            } else if (newTranslationY < screenSize.y - getHeight() - getHeight() * (getScaleY() - 1) / 2) {
                newTranslationY = screenSize.y - getHeight() - getHeight() * (getScaleY() - 1) / 2;
            }
        } else {
            // When the scaled height fits on screen, the view goes to the position from
            // computeVerticalPosition.
            newTranslationY = getBordersDependentYposition();
        }
        // Animated, so the translation getters still report the old values until the animation
        // runs.
        animate().translationX(newTranslationX).translationY(newTranslationY).start();
    }

    public void applyPanAndScale(float scaleFactor, float dx, float dy) {
        // Pans only along an axis where the scaled view exceeds the screen, so a view that fits
        // cannot be dragged that way.
        if (getWidth() * getScaleX() > screenSize.x) {
            setTranslationX(getTranslationX() + dx);
        }
        if (getHeight() * getScaleY() > screenSize.y) {
            setTranslationY(getTranslationY() + dy);
        }
        // The factor multiplies the current scale, so 0 means no scaling rather than shrinking to
        // nothing; 1.1 turns scale 2 into 2.2.
        if (scaleFactor != 0) {
            setScaleX(getScaleX() * scaleFactor);
            setScaleY(getScaleY() * scaleFactor);
        }
    }

    public void setContentSize(int contentHeight, int contentTop) {
        this.contentHeight = contentHeight;
        this.contentTop = contentTop;
    }

    /**
     * Later calls before restoreScale are ignored, so the stored value stays the translation from
     * before the gesture's first change.
     */
    public void saveTranslation() {
        if (!gestureActive) {
            gestureActive = true;
            savedTranslation.set(getTranslationX(), getTranslationY());
        }
    }

    /**
     * restores scale to lower value end if view is in bad values range, scaleTo it's target
     */
    public void restoreScale() {
        // Ends the gesture, so the next one saves its own translation; a later lift of the same
        // touch (pan after pinch) still clamps.
        gestureActive = false;
        int maxScale = getResources().getInteger(R.integer.result_image_max_scale_factor);
        ViewPropertyAnimator animatorSet;
        // Over the resource max, animates back to the max scale and the pre-gesture translation.
        // Below 1, it returns to 1. The clamp of the over-max case waits for the restored scale
        // and translation; below 1 the clamp's result is the same at the current scale.
        if (getScaleX() > maxScale) {
            animatorSet = animate()
                    .translationX(savedTranslation.x)
                    .translationY(savedTranslation.y)
                    .scaleX(maxScale)
                    .scaleY(maxScale)
                    .withEndAction(this::clampTranslation);
            animatorSet.start();
        } else {
            if (getScaleX() <= 1f) {
                animatorSet = animate()
                        .scaleX(1f)
                        .scaleY(1f);
                animatorSet.start();
            }
            // Runs at once on the current scale; between 1 and the max, this clamp is the only
            // correction.
            clampTranslation();
        }
    }

    /**
     * Y translation used when the view fits vertically, computed from its unscaled height.
     */
    public int getBordersDependentYposition() {
        return computeVerticalPosition(getHeight());
    }
}
