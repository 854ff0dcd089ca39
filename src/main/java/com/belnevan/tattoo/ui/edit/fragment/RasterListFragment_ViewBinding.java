/*
 * ButterKnife binding for RasterListFragment. The constructor assigns sourcesList from
 * R.id.raster_sources and fails if the view is missing or of another type. unbind sets the field
 * back to null.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnevan.tattoo.R;

public class RasterListFragment_ViewBinding implements Unbinder {

    private RasterListFragment target;

    public RasterListFragment_ViewBinding(RasterListFragment target, View source) {
        this.target = target;

        target.sourcesList = Utils.findRequiredViewAsType(source, R.id.raster_sources, "field 'sourcesList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RasterListFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sourcesList = null;
    }
}
