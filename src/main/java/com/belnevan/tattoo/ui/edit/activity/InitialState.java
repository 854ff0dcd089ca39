/*
 * Edit state in which the share button pushes SharingState, and back or confirm leaves the screen,
 * first asking through a dialog when the edit fragment reports unsaved changes. It also sets the
 * custom content tool's image to a locked or an unlocked drawable depending on whether custom
 * content is allowed.
 */
package com.belnevan.tattoo.ui.edit.activity;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.image.request.UnsavedChangesDialog;

final class InitialState extends EditState {
    private EditActivity activity;
    private ImageView customContentImage;

    /**
     * Used as the dialog's button callback; whichever button it is attached to finishes the
     * activity.
     */
    private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    };

    public InitialState(EditActivity activity) {
        this.activity = activity;
        // Looked up once; this is the same view that EditActivity_ViewBinding binds as the custom
        // content tool.
        customContentImage = activity.findViewById(R.id.tool_custom_content);
    }

    private void showExitDialog() {
        // Without unsaved changes the activity finishes at once; otherwise the dialog decides, and
        // finishes only through dismissListener.
        if (activity.getEditFragment().hasUnsavedChanges()) {
            UnsavedChangesDialog.show(activity, dismissListener);
        } else {
            activity.finish();
        }
    }

    @Override
    public int getActionIcon() {
        return R.drawable.btn_share;
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.btn_arrow_back;
    }

    @Override
    public void refreshPanel() {
        // onEnter sets the locked image and refreshPanel sets the unlocked one, so once custom
        // content becomes allowed a refresh replaces the lock; neither method handles the other
        // case.
        if (activity.isCustomContentAllowed()) {
            customContentImage.setImageResource(R.drawable.btn_custom_content);
        }
    }

    @Override
    public void onActionPressed() {
        activity.switchState(new SharingState(activity));
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onEnter() {
        if (!activity.isCustomContentAllowed()) {
            customContentImage.setImageResource(R.drawable.btn_custom_content_locked);
        }
    }

    @Override
    public void onConfirm() {
        showExitDialog();
    }

    @Override
    public String toString() {
        return "InitialState";
    }
}
