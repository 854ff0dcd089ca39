/*
 * Panel state for a chosen mask whose buttons go straight to adjusting and erasing, with no locked
 * variants; done, back and cancel all return to the initial state. On enter it hides the merged
 * preview, puts the edit fragment in preview state and replaces the controls fragment with an
 * empty Fragment. On leave it shows the merged preview again.
 */
package com.belnevan.tattoo.ui.edit.activity;

import android.view.View;
import android.view.ViewGroup;

import com.belnevan.tattoo.R;

public class MaskChosenIdleState extends EditPanelState {

    public MaskChosenIdleState(EditActivity activity) {
        super(activity);
    }

    @Override
    public int getActionIcon() {
        return R.drawable.btn_action_done;
    }

    @Override
    public void refreshPanel() {
        ViewGroup panelRoot = activity.findViewById(R.id.right_controls_panel);
        // The panel is empty before onEnter inflates it and after the slide-out ends, so there is
        // nothing to restyle then.
        if (panelRoot.getChildCount() == 0) {
            return;
        }
        // Always uses the unlocked drawables, unlike MaskChosenState, which picks locked ones when
        // custom content is not allowed.
        panelRoot.findViewById(R.id.right_controls_panel_adjust_btn).setBackgroundResource(R.drawable.btn_adjust);
        panelRoot.findViewById(R.id.right_controls_panel_eraser).setBackgroundResource(R.drawable.btn_eraser);
    }

    @Override
    public void onActionPressed() {
        activity.resetToInitialState();
    }

    @Override
    public void onBackPressed() {
        onActionPressed();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Undoes onEnter in reverse order: the panel slides out, then handleBackPress runs, then
        // the merged preview is shown again.
        activity.handleBackPress();
        activity.getEditFragment().setMergedPreviewVisible(true);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        activity.getEditFragment().setMergedPreviewVisible(false);
        activity.getEditFragment().enterPreviewState();
        // An empty Fragment fills the controls container so no tool controls are shown;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, where commit would throw.
        activity.beginFragmentTransaction(new androidx.fragment.app.Fragment()).commitAllowingStateLoss();
    }

    @Override
    public void onCancel() {
        onActionPressed();
    }

    @Override
    protected int[] getButtonIds() {
        return new int[] { R.id.right_controls_panel_layer_down_btn, R.id.right_controls_panel_adjust_btn, R.id.right_controls_panel_eraser };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.right_controls_panel_mask_chosen_state;
    }

    /**
     * Only the three ids from getButtonIds get this listener, so no other view reaches this
     * method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_controls_panel_adjust_btn) {
            activity.switchState(new RasterAdjustContentState(activity));
        } else if (v.getId() == R.id.right_controls_panel_layer_down_btn) {
            activity.getEditFragment().moveFocusedViewAboveOverlap();
        } else if (v.getId() == R.id.right_controls_panel_eraser) {
            activity.switchState(new RasterEraserState(activity));
        }
    }
}
