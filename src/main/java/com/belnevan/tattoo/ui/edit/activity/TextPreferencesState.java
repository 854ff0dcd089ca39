package com.belnevan.tattoo.ui.edit.activity;

import android.graphics.Typeface;
import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.fragment.TextColorFragment;
import com.belnevan.tattoo.util.FontManager;

/**
 * Panel state for styling text, with one button that moves the focused view above the overlap.
 * withFont decides how onEnter begins: without a typeface it shows a default TextColorFragment,
 * switches to TextEditState and starts text entry with the first font; with one it shows
 * TextColorFragment for that color and typeface. Done and cancel reset to the initial state only
 * when custom content is allowed and otherwise show the locked-feature prompt. Back always resets,
 * first removing the focused view when custom content is not allowed.
 */
final class TextPreferencesState extends EditPanelState {
    /**
     * Starts locked and is recomputed by each refreshPanel from whether custom content is allowed.
     */
    private int actionIcon = R.drawable.btn_action_done_locked;
    /**
     * Both are set together by withFont; a null typeface, the default, makes onEnter start text
     * entry and ignore textColor.
     */
    private int textColor;
    private Typeface typeface;

    TextPreferencesState(EditActivity activity) {
        super(activity);
    }

    @Override
    public int getActionIcon() {
        return actionIcon;
    }

    public TextPreferencesState withFont(int color, Typeface font) {
        this.textColor = color;
        this.typeface = font;
        return this;
    }

    @Override
    public void refreshPanel() {
        actionIcon = activity.isCustomContentAllowed() ? R.drawable.btn_action_done : R.drawable.btn_action_done_locked;
        // Passes the recomputed icon on to the activity's buttons.
        activity.refreshActionButtons(this);
    }

    @Override
    public void onActionPressed() {
        if (activity.isCustomContentAllowed()) {
            activity.resetToInitialState();
        } else {
            activity.showLockedFeature(3);
        }
    }

    @Override
    public void onBackPressed() {
        if (!activity.isCustomContentAllowed()) {
            // When custom content is not allowed, the focused view is removed before the reset,
            // whereas done would only show the prompt and stay.
            activity.getEditFragment().removeFocusedView();
        }
        activity.resetToInitialState();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        activity.getEditFragment().setMergedPreviewVisible(true);
        activity.handleBackPress();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        activity.getEditFragment().enterPreviewState();
        activity.getEditFragment().setMergedPreviewVisible(false);
        if (typeface == null) {
            activity.beginFragmentTransaction(new TextColorFragment()).commit();
            // Text entry then begins with the first typeface from FontManager, so getTypefaces
            // must return at least one font or the [0] index throws.
            activity.switchState(new TextEditState(activity));
            activity.getEditFragment().beginTextEdit(FontManager.getInstance(activity.getApplicationContext()).getTypefaces()[0]);
        } else {
            activity.beginFragmentTransaction(new TextColorFragment(textColor, typeface)).commit();
        }
    }

    @Override
    public void onResume() {
        // Sets the immersive full-screen flags before the panel slides back in, hiding the status
        // and navigation bars; the sticky flag lets a swipe show them only briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onResume();
    }

    @Override
    public void onCancel() {
        onActionPressed();
    }

    @Override
    protected int[] getButtonIds() {
        return new int[] { R.id.right_controls_panel_layer_down_btn };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.right_controls_panel_text_preferences_state;
    }

    @Override
    public void onClick(View v) {
        // Only the layer button is hooked to this listener, so no id check is needed.
        activity.getEditFragment().moveFocusedViewAboveOverlap();
    }

    @Override
    public String toString() {
        return "TextPreferencesState";
    }
}
