/*
 * Disables every target view, then enables the content_holder view if it is among them. This
 * happens at construction and again when a pop returns to this mode. Gestures keep the base
 * no-ops.
 */
package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.ContentFrameLayout;

import java.util.Set;

public class ContentInitTransformer extends BaseTransformer {

    public ContentInitTransformer(Set<View> targetViews) {
        super(targetViews);
    }

    @Override
    protected void init() {
        super.init();
        ContentFrameLayout contentHolder = (ContentFrameLayout) findViewWithId(R.id.content_holder);
        if (contentHolder != null) {
            contentHolder.setEnabled(true);
        }

    }
}
