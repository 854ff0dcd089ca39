/*
 * Text entry state: done commits the new text, then pops when the edit fragment still reports new
 * text and otherwise resets to the initial state; back resets to the initial state.
 */
package com.belnevan.tattoo.ui.edit.activity;

import com.belnevan.tattoo.R;

final class TextEditState extends EditState {

    private final EditActivity activity;

    public TextEditState(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getActionIcon() {
        return R.drawable.btn_action_done;
    }

    @Override
    public void onActionPressed() {
        activity.getEditFragment().commitNewText();

        if (activity.getEditFragment().hasNewText()) {
            activity.popState();
        } else {
            activity.resetToInitialState();
        }
    }

    @Override
    public void onBackPressed() {
        activity.resetToInitialState();
    }

    @Override
    public String toString() {
        return "TextEditState";
    }
}
