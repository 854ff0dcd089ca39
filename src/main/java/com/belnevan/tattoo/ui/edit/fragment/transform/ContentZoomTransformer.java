/*
 * Keeps only the content holder enabled among the target views and forwards gesture input to it.
 * It is enabled at construction and again when a pop returns to this mode. The firstDown and
 * lastUp flags are ignored, so the holder gets each event separately, with no start or end signal.
 */
package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.ContentFrameLayout;

import java.util.Set;

/**
 * Routes rotation, pan and scale-gesture input to the content holder's onTransform, one channel
 * per call.
 */
public class ContentZoomTransformer extends BaseTransformer {
    private ContentFrameLayout contentHolder;

    public ContentZoomTransformer(Set<View> targetViews) {
        super(targetViews);
    }

    @Override
    protected void init() {
        super.init();
        contentHolder = (ContentFrameLayout) findViewWithId(R.id.content_holder);
        if (contentHolder != null) {
            contentHolder.setEnabled(true);
        }
    }

    @Override
    public void onRotate(float degreesDelta) {
        contentHolder.onTransform(0, 0, 0, degreesDelta);
    }

    @Override
    public void onPan(float dx, float dy, boolean firstDown, boolean lastUp) {
        contentHolder.onTransform(dx, dy, 0, 0);
    }

    @Override
    public void onScaleGesture(float scaleFactor, boolean firstDown, boolean lastUp) {
        contentHolder.onTransform(0, 0, scaleFactor, 0);
    }
}
