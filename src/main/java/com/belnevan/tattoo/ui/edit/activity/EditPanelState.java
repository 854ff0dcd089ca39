/*
 * Base for edit states that show a button panel on the right edge of the screen. Entering or
 * resuming such a state inflates its layout into the panel, hooks its buttons to the state's
 * onClick and slides the panel in. Leaving or suspending slides the panel out and empties it when
 * the slide ends. Subclasses supply the layout and the ids of the buttons to hook.
 */
package com.belnevan.tattoo.ui.edit.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.belnevan.tattoo.R;

abstract class EditPanelState extends EditState implements View.OnClickListener {
    private long animationDuration;
    EditActivity activity;

    EditPanelState(EditActivity activity) {
        this.activity = activity;
        // Read once per state instance from a resource, so both slide directions use the same
        // duration.
        animationDuration = activity.getResources().getInteger(R.integer.panels_animation_duration);
    }

    private void updatePanel(boolean addButton) {
        ViewGroup panelRoot = activity.findViewById(R.id.right_controls_panel);
        // Clears views left by another state whose slide-out has not finished yet, so two layouts
        // never stack in the panel.
        if (addButton && panelRoot.getChildCount() > 0) {
            panelRoot.removeAllViews();
        }
        ViewPropertyAnimator animation;
        if (addButton) {
            View addedView = activity.getLayoutInflater().inflate(getLayoutRes(), panelRoot);
            int[] buttonIds = getButtonIds();
            for (int id : buttonIds) {
                // Each id returned by getButtonIds must exist in the inflated layout, or
                // findViewById returns null and this line throws.
                addedView.findViewById(id).setOnClickListener(this);
            }
            // Runs after the buttons exist, so subclasses that check for children can style them.
            refreshPanel();
            animation = panelRoot.animate().translationX(0).setDuration(animationDuration);
        } else {
            // Slides the panel right by its own width, off screen, and removes its children only
            // when the animation ends, so the buttons stay visible while it moves.
            animation = panelRoot.animate().translationX(panelRoot.getWidth()).setDuration(animationDuration).withEndAction(panelRoot::removeAllViews);
        }
        animation.start();
    }

    @Override
    public void onLeave() {
        updatePanel(false);
    }

    @Override
    public void onEnter() {
        updatePanel(true);
    }

    @Override
    public void onSuspend() {
        updatePanel(false);
    }

    @Override
    public void onResume() {
        updatePanel(true);
    }

    protected abstract int[] getButtonIds();

    protected abstract int getLayoutRes();

}
