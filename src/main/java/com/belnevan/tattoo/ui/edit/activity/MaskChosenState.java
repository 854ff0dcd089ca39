/*
 * Panel state for a raster chosen from a list, with adjust and eraser buttons that are gated when
 * custom content is not allowed. Builder-style setters decide how onEnter opens it: with
 * withListFragment(true) it shows a RasterListFragment for the raster, otherwise it asks the
 * activity to select the raster directly. Done and cancel refuse to proceed while a focused
 * editable exists and custom content is not allowed. Cancel also pops this state and, when
 * RasterInitialState is then on top, sets that state's list flag. Showing the overlay switches to
 * RasterGridState.
 */
package com.belnevan.tattoo.ui.edit.activity;

import android.view.View;
import android.view.ViewGroup;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.ui.edit.fragment.RasterListFragment;

final class MaskChosenState extends EditPanelState {
    private final EditState.StateStack stateStack;
    /**
     * Set through withRaster before onEnter reads them; both stay null unless withRaster was
     * called.
     */
    private ImageRequest rasterSource = null;
    private String rasterName = null;
    /**
     * Chooses onEnter's path and whether onLeave calls handleBackPress; onCancel clears it so the
     * leave that follows a cancel skips handleBackPress.
     */
    private boolean openListFragment = false;
    /**
     * Zero until refreshPanel first runs with the panel inflated, so getActionIcon returns 0
     * before then.
     */
    private int actionIcon;

    MaskChosenState(EditActivity activity, EditState.StateStack stateStack) {
        super(activity);
        this.stateStack = stateStack;
    }

    @Override
    public int getActionIcon() {
        return actionIcon;
    }

    public MaskChosenState withRaster(String name, ImageRequest source) {
        this.rasterSource = source;
        this.rasterName = name;
        return this;
    }

    MaskChosenState withListFragment(boolean openListFragment) {
        this.openListFragment = openListFragment;
        return this;
    }

    @Override
    public int getPackIcon() {
        return R.drawable.btn_action_pack;
    }

    @Override
    public void refreshPanel() {
        ViewGroup panelRoot = activity.findViewById(R.id.right_controls_panel);
        if (panelRoot.getChildCount() == 0) {
            return;
        }
        // The locked done icon is used only when a focused editable exists and custom content is
        // not allowed; with custom content allowed the icon is btn_action_done whatever the focus.
        actionIcon = activity.getEditFragment().hasFocusedEditable() && !activity.isCustomContentAllowed()
                ? R.drawable.btn_action_done_locked : R.drawable.btn_action_done;
        panelRoot.findViewById(R.id.right_controls_panel_adjust_btn).setBackgroundResource(
                activity.isCustomContentAllowed() ? R.drawable.btn_adjust : R.drawable.btn_adjust_locked);
        panelRoot.findViewById(R.id.right_controls_panel_eraser).setBackgroundResource(
                activity.isCustomContentAllowed() ? R.drawable.btn_eraser : R.drawable.btn_eraser_locked);
        // Passes the recomputed icon on to the activity's buttons, since it can change after the
        // state was entered.
        activity.refreshActionButtons(this);
    }

    @Override
    public void onActionPressed() {
        // Uses the same test as the icon choice in refreshPanel.
        if (activity.getEditFragment().hasFocusedEditable() && !activity.isCustomContentAllowed()) {
            activity.showLockedFeature(5);
            return;
        }
        activity.resetToInitialState();
        // The merged preview that onEnter hid is shown again after the reset.
        activity.getEditFragment().setMergedPreviewVisible(true);
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        if (openListFragment) {
            activity.handleBackPress();
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (openListFragment) {
            // Hands the raster set through withRaster to the list fragment instead of selecting it
            // directly.
            RasterListFragment fragment = RasterListFragment.newInstance(rasterName);
            fragment.withSource(rasterSource);
            activity.beginFragmentTransaction(fragment).commit();
        } else {
            activity.selectRaster(rasterName, rasterSource);
        }
        activity.getEditFragment().setMergedPreviewVisible(false);
    }

    @Override
    public void onOverlayShown() {
        // Switches to the grid first, then dims the editor with the blackout and opens the grid in
        // the list fragment; RasterGridState.onLeave undoes this by showing the tabs and hiding
        // the blackout.
        activity.switchState(new RasterGridState(activity));
        activity.getEditFragment().setBlackoutVisible(true);
        activity.getRasterListFragment().openGrid();
    }

    @Override
    public void onCancel() {
        if (activity.getEditFragment().hasFocusedEditable() && !activity.isCustomContentAllowed()) {
            activity.showLockedFeature(5);
            return;
        }
        openListFragment = false;
        activity.getEditFragment().deselectAll();
        activity.popState();
        // Inspects the stack's top after popState; when that is RasterInitialState, its list flag
        // is set so its next onLeave calls handleBackPress, and the merged preview is shown.
        if (stateStack.peek() instanceof RasterInitialState) {
            ((RasterInitialState) stateStack.peek()).withShowList(true);
            activity.getEditFragment().setMergedPreviewVisible(true);
        }
    }

    @Override
    protected int[] getButtonIds() {
        return new int[] { R.id.right_controls_panel_layer_down_btn, R.id.right_controls_panel_adjust_btn, R.id.right_controls_panel_eraser };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.right_controls_panel_mask_chosen_state;
    }

    @Override
    public void onClick(View v) {
        boolean customContentAllowed = activity.isCustomContentAllowed();
        // Locked adjust and eraser buttons stay clickable and show the locked-feature prompt in
        // place of a state switch; the layer button is never gated.
        if (v.getId() == R.id.right_controls_panel_adjust_btn) {
            if (customContentAllowed) {
                activity.switchState(new RasterAdjustContentState(activity));
            } else {
                activity.showLockedFeature(2);
            }
        } else if (v.getId() == R.id.right_controls_panel_layer_down_btn) {
            activity.getEditFragment().moveFocusedViewAboveOverlap();
        } else if (v.getId() == R.id.right_controls_panel_eraser) {
            if (customContentAllowed) {
                activity.switchState(new RasterEraserState(activity));
            } else {
                activity.showLockedFeature(0);
            }
        }
    }

    @Override
    public String toString() {
        return "MaskChosenState";
    }
}
