/*
 * Lets the image holder and content holder take input while other target views stay disabled, and
 * drives the image holder from pan and pinch gestures. Each gesture saves the holder's translation
 * on its first event and applies the movement or scale. On the last event the holder snaps its
 * scale and translation back into range. Rotation keeps the base no-op.
 */
package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.views.ImageHolderFrameLayout;
import com.belnevan.tattoo.view.ContentFrameLayout;

import java.util.Set;

public class ImageTransformer extends BaseTransformer {

    private ImageHolderFrameLayout imageHolder;

    public ImageTransformer(Set<View> targetViews) {
        super(targetViews);
    }

    @Override
    protected void init() {
        super.init();
        imageHolder = (ImageHolderFrameLayout) findViewWithId(R.id.image_holder);
        if (imageHolder != null) {
            imageHolder.setEnabled(true);
        }
        ContentFrameLayout contentHolder = (ContentFrameLayout) findViewWithId(R.id.content_holder);
        if (contentHolder != null) {
            contentHolder.setEnabled(true);
        }
    }

    @Override
    public void onPan(float dx, float dy, boolean firstDown, boolean lastUp) {
        if (firstDown) {
            imageHolder.saveTranslation();
        }
        // A scale factor of 0 tells applyPanAndScale to leave the scale unchanged.
        imageHolder.applyPanAndScale(0, dx, dy);
        if (lastUp) {
            imageHolder.restoreScale();
        }
    }

    @Override
    public void onScaleGesture(float scaleFactor, boolean firstDown, boolean lastUp) {
        if (firstDown) {
            imageHolder.saveTranslation();
        }
        imageHolder.applyPanAndScale(scaleFactor, 0, 0);
        if (lastUp) {
            imageHolder.restoreScale();
        }
    }
}
