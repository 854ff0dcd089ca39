/*
 * State shown while the raster grid overlay is open: entering puts the editor in selection mode,
 * and back or confirm pop it. On leave it turns selection off, restores the list fragment's tabs
 * and hides the blackout that MaskChosenState and RasterInitialState turn on when switching here.
 */
package com.belnevan.tattoo.ui.edit.activity;

import com.belnevan.tattoo.R;

final class RasterGridState extends EditState {

    private final EditActivity activity;

    public RasterGridState(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.btn_action_close;
    }

    @Override
    public void onBackPressed() {
        activity.popState();
    }

    @Override
    public void onLeave() {
        activity.handleBackPress();
        activity.getEditFragment().setSelectionMode(false);
        activity.getRasterListFragment().showTabs();
        activity.getEditFragment().setBlackoutVisible(false);
    }

    @Override
    public void onEnter() {
        activity.getEditFragment().setSelectionMode(true);
    }

    @Override
    public void onConfirm() {
        activity.popState();
    }

    @Override
    public String toString() {
        return "RasterGridState";
    }
}
