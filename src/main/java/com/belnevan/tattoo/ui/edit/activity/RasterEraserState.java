/*
 * Erasing state: entering locks the focused view, turns on eraser mode and shows an EraserFragment
 * while hiding the current controls fragment; leaving reverses these. Done pops the state, the
 * close button carries an undo icon, and confirm undoes the last stroke without leaving.
 */
package com.belnevan.tattoo.ui.edit.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.fragment.EraserFragment;

class RasterEraserState extends EditState {
    private EditActivity activity;

    public RasterEraserState(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getActionIcon() {
        return R.drawable.btn_action_done;
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.btn_undo;
    }

    @Override
    public void onActionPressed() {
        activity.popState();
    }

    @Override
    public void onBackPressed() {
        // Back undoes the last stroke, and pops only when there is none left.
        if (!activity.getEditFragment().undoStroke()) {
            activity.popState();
        }
    }

    @Override
    public void onLeave() {
        // The unlock and eraser-off steps run before handleBackPress, the reverse of onEnter's
        // order.
        activity.getEditFragment().setFocusedViewLocked(false);
        activity.getEditFragment().setEraserMode(false);
        activity.handleBackPress();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        activity.getEditFragment().setFocusedViewLocked(true);
        activity.getEditFragment().setEraserMode(true);

        FragmentTransaction transaction = activity.beginFragmentTransaction(new EraserFragment());
        transaction.hide(activity.getSupportFragmentManager().findFragmentById(R.id.editor_controls_fragment_container));
        transaction.commit();
    }

    @Override
    public void onConfirm() {
        // Ignores undoStroke's result, so confirm never pops, even when no stroke is left, unlike
        // back.
        activity.getEditFragment().undoStroke();
    }

    @Override
    public String toString() {
        return "RasterEraserState";
    }
}
