/*
 * State for browsing rasters: entering puts the edit fragment in preview state, hides the merged
 * preview and, unless told otherwise, shows a RasterListFragment. Done, back and cancel reset to
 * the initial state with the merged preview shown, and showing the overlay switches to
 * RasterGridState.
 */
package com.belnevan.tattoo.ui.edit.activity;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.fragment.RasterListFragment;

final class RasterInitialState extends EditState {

    private final EditActivity activity;
    /**
     * Decides both whether onEnter adds the list fragment and whether onLeave calls
     * handleBackPress; onLeave resets it to true, so a false set through withShowList lasts for
     * one pass only.
     */
    private boolean showListOnEnter = true;

    RasterInitialState(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getActionIcon() {
        return R.drawable.btn_action_done;
    }

    RasterInitialState withShowList(boolean showList) {
        showListOnEnter = showList;
        return this;
    }

    @Override
    public int getPackIcon() {
        return R.drawable.btn_action_pack;
    }

    @Override
    public void onActionPressed() {
        activity.resetToInitialState();
        activity.getEditFragment().setMergedPreviewVisible(true);
    }

    @Override
    public void onBackPressed() {
        onActionPressed();
    }

    @Override
    public void onLeave() {
        if (showListOnEnter) {
            activity.handleBackPress();
        }
        // Resetting here means a reused instance shows its list again on its next enter.
        showListOnEnter = true;
    }

    @Override
    public void onEnter() {
        activity.getEditFragment().enterPreviewState();
        activity.getEditFragment().setMergedPreviewVisible(false);
        if (showListOnEnter) {
            activity.beginFragmentTransaction(new RasterListFragment()).commit();
        }
    }

    @Override
    public void onOverlayShown() {
        // Same sequence as MaskChosenState.onOverlayShown, with RasterGridState.onLeave hiding the
        // blackout again.
        activity.switchState(new RasterGridState(activity));
        activity.getEditFragment().setBlackoutVisible(true);
        activity.getRasterListFragment().openGrid();
    }

    @Override
    public void onCancel() {
        onActionPressed();
    }

    @Override
    public String toString() {
        return "RasterInitialState";
    }
}
