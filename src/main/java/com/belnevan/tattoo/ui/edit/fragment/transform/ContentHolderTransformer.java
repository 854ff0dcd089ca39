package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.ContentFrameLayout;

import java.util.Set;

/**
 * Enables the holder once in the constructor rather than in init(), so a later pop back to this
 * transformer leaves it disabled.
 */
public class ContentHolderTransformer extends BaseTransformer {

    ContentFrameLayout contentHolder;

    public ContentHolderTransformer(Set<View> targetViews) {
        super(targetViews);
        contentHolder = (ContentFrameLayout) findViewWithId(R.id.content_holder);
        // Throws if findViewWithId returned null.
        contentHolder.setEnabled(true);
    }


}
