/*
 * Binds the six color-adjustment buttons and the seek bar of a RasterAdjustmentFragment layout
 * into its fields. Every button click goes to the fragment's onClick along with the clicked view.
 * Each button goes through the same steps: a required lookup by id, a cast to ImageView, keeping
 * the view in its own field, and a debounced click listener. unbind, to be called once, nulls the
 * fragment fields first and then removes each listener through the kept views.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.TextViewSeekBar;

public class RasterAdjustmentFragment_ViewBinding implements Unbinder {
    private RasterAdjustmentFragment target;
    /**
     * The button views are kept here so their click listeners can be removed in unbind after the
     * fragment's own fields are nulled.
     */
    private View redView;
    private View greenView;
    private View blueView;
    private View hueView;
    private View alphaView;
    private View brightnessView;

    /**
     * A missing id or a view of the wrong type makes the lookup throw at construction, so the
     * layout must contain all seven views.
     */
    public RasterAdjustmentFragment_ViewBinding(final RasterAdjustmentFragment rasterAdjustmentFragment, View view) {
        this.target = rasterAdjustmentFragment;
        // The description names both the field and the click method, so the error for a missing
        // view says what depends on it.
        View iBtn = Utils.findRequiredView(view, R.id.adj_red_level, "field 'redBtn' and method 'onClick'");
        rasterAdjustmentFragment.redBtn = Utils.castView(iBtn, R.id.adj_red_level,
                "field 'redBtn'", ImageView.class);
        this.redView = iBtn;
        // The handler passes on the clicked view rather than a fixed id, because onClick keys
        // levels and label positions by that view; the debouncing listener drops rapid repeat
        // clicks.
        iBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rasterAdjustmentFragment.onClick(view);
            }
        });
        View gbtn = Utils.findRequiredView(view, R.id.adj_green_level, "field 'greenBtn' and method 'onClick'");
        rasterAdjustmentFragment.greenBtn = Utils.castView(gbtn, R.id.adj_green_level,
                "field 'greenBtn'", ImageView.class);
        this.greenView = gbtn;
        gbtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rasterAdjustmentFragment.onClick(view);
            }
        });
        View bbtn = Utils.findRequiredView(view, R.id.adj_blue_level, "field 'blueBtn' and method 'onClick'");
        rasterAdjustmentFragment.blueBtn = Utils.castView(bbtn, R.id.adj_blue_level,
                "field 'blueBtn'", ImageView.class);
        this.blueView = bbtn;
        bbtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rasterAdjustmentFragment.onClick(view);
            }
        });
        View hbtn = Utils.findRequiredView(view, R.id.adj_hue, "field 'hueBtn' and method 'onClick'");
        rasterAdjustmentFragment.hueBtn = Utils.castView(hbtn, R.id.adj_hue,
                "field 'hueBtn'", ImageView.class);
        this.hueView = hbtn;
        hbtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rasterAdjustmentFragment.onClick(view);
            }
        });
        View abtn = Utils.findRequiredView(view, R.id.adj_alpha, "field 'alphaBtn' and method 'onClick'");
        rasterAdjustmentFragment.alphaBtn = Utils.castView(abtn, R.id.adj_alpha,
                "field 'alphaBtn'", ImageView.class);
        this.alphaView = abtn;
        abtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rasterAdjustmentFragment.onClick(view);
            }
        });
        View brtbtn = Utils.findRequiredView(view, R.id.adj_brightness,
                "field 'brightnessBtn' and method 'onClick'");
        rasterAdjustmentFragment.brightnessBtn = Utils.castView(brtbtn, R.id.adj_brightness,
                "field 'brightnessBtn'", ImageView.class);
        brightnessView = brtbtn;
        brtbtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rasterAdjustmentFragment.onClick(view);
            }
        });
        // The seek bar has no click handler, so only the fragment field is set and unbind has no
        // listener to remove for it.
        rasterAdjustmentFragment.seekBar = Utils.findRequiredViewAsType(view, R.id.image_adj_seekbar,
                "field 'seekBar'", TextViewSeekBar.class);
    }

    @Override
    public void unbind() {
        RasterAdjustmentFragment rasterAdjustmentFragment = this.target;
        // A null target means the bindings were already cleared; a second unbind throws.
        if (rasterAdjustmentFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            rasterAdjustmentFragment.redBtn = null;
            rasterAdjustmentFragment.greenBtn = null;
            rasterAdjustmentFragment.blueBtn = null;
            rasterAdjustmentFragment.hueBtn = null;
            rasterAdjustmentFragment.alphaBtn = null;
            rasterAdjustmentFragment.brightnessBtn = null;
            rasterAdjustmentFragment.seekBar = null;
            // Listeners are cleared through the kept views, since the fragment fields were already
            // set to null above.
            this.redView.setOnClickListener(null);
            this.redView = null;
            this.greenView.setOnClickListener(null);
            this.greenView = null;
            this.blueView.setOnClickListener(null);
            this.blueView = null;
            this.hueView.setOnClickListener(null);
            this.hueView = null;
            this.alphaView.setOnClickListener(null);
            this.alphaView = null;
            this.brightnessView.setOnClickListener(null);
            this.brightnessView = null;
        }
    }
}
