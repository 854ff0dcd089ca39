/*
 * State for adjusting the focused raster's look in a RasterAdjustmentFragment. Entering shows that
 * fragment, hides the current controls fragment and puts the editor in selection mode with the
 * focused view locked; leaving undoes both. Done saves the fragment's settings and confirm applies
 * its color filter before popping, while back and cancel pop without either.
 */
package com.belnevan.tattoo.ui.edit.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.fragment.RasterAdjustmentFragment;

final class RasterAdjustContentState extends EditState {
    private final EditActivity activity;

    public RasterAdjustContentState(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getActionIcon() {
        return R.drawable.btn_action_done;
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.btn_action_close;
    }

    @Override
    public void onActionPressed() {
        activity.getRasterAdjustmentFragment().saveSettings();
        activity.popState();
    }

    @Override
    public void onBackPressed() {
        activity.popState();
    }

    @Override
    public void onLeave() {
        // Releases the selection mode and lock set in onEnter, so the editor is unlocked for the
        // state that comes next.
        activity.handleBackPress();
        activity.getEditFragment().setSelectionMode(false);
        activity.getEditFragment().setFocusedViewLocked(false);
    }

    @Override
    public void onEnter() {
        FragmentTransaction transaction = activity.beginFragmentTransaction(new RasterAdjustmentFragment());
        // Hides the fragment that currently fills the controls container in the same transaction
        // that adds the adjustment fragment, so both changes apply together.
        transaction.hide(activity.getSupportFragmentManager().findFragmentById(R.id.editor_controls_fragment_container));
        transaction.commit();

        activity.getEditFragment().setSelectionMode(true);
        activity.getEditFragment().setFocusedViewLocked(true);
    }

    @Override
    public void onCancel() {
        activity.popState();
    }

    @Override
    public void onConfirm() {
        activity.getRasterAdjustmentFragment().applyColorFilter();
        activity.popState();
    }

    @Override
    public String toString() {
        return "RasterAdjustContentState";
    }
}
