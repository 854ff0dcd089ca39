/*
 * Disables all target views and ignores every gesture through base defaults.
 */
package com.belnevan.tattoo.ui.edit.fragment.transform;

import android.view.View;

import java.util.Set;

public class IdleTransformer extends BaseTransformer {

    public IdleTransformer(Set<View> targetViews) {
        super(targetViews);
    }
}
