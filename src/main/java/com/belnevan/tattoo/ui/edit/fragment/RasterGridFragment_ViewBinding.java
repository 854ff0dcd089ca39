/*
 * Binds the grid RecyclerView of a RasterGridFragment layout into its rasterGrid field and clears
 * it on unbind. The lookup throws if the id is missing or the view is not a RecyclerView, and a
 * second unbind throws because target is already null.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnevan.tattoo.R;

public class RasterGridFragment_ViewBinding implements Unbinder {
    private RasterGridFragment target;

    public RasterGridFragment_ViewBinding(RasterGridFragment fragmentGallery, View view) {
        this.target = fragmentGallery;
        fragmentGallery.rasterGrid = Utils.findRequiredViewAsType(view,
                R.id.raster_grid, "field 'rasterGrid'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RasterGridFragment fragmentGallery = this.target;
        if (fragmentGallery == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            fragmentGallery.rasterGrid = null;
        }
    }
}
