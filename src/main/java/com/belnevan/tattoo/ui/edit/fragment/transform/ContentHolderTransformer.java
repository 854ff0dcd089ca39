package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.ContentFrameLayout;

import java.util.Set;

/**
 * Enables the holder in init(), so a later pop back to this transformer enables it again.
 */
public class ContentHolderTransformer extends BaseTransformer {

    ContentFrameLayout contentHolder;

    public ContentHolderTransformer(Set<View> targetViews) {
        super(targetViews);
    }

    @Override
    protected void init() {
        super.init();
        contentHolder = (ContentFrameLayout) findViewWithId(R.id.content_holder);
        // Throws if findViewWithId returned null.
        contentHolder.setEnabled(true);
    }


}
