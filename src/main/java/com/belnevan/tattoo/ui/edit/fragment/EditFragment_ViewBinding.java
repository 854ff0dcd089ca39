/*
 * Wires the views of an edit screen layout into fields of the EditFragment passed in, and later
 * clears them. The constructor looks up each view by id in the given root. Each view must exist
 * and match the field's type. Clicks on the watermark button go to the fragment's
 * onWatermarkClicked. unbind must run exactly once after binding: it nulls every field it set,
 * detaches the click listener and drops its own reference to the fragment.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.views.ImageHolderFrameLayout;
import com.belnevan.tattoo.view.BackButtonRedefinedEditText;
import com.belnevan.tattoo.view.ContentFrameLayout;
import com.belnevan.tattoo.view.EditFragmentLayout;

public class EditFragment_ViewBinding implements Unbinder {
    private EditFragment target;
    /**
     * Kept apart from the fragment field so unbind can still remove the click listener after
     * watermarkButton has already been set to null.
     */
    private View watermarkView;

    public EditFragment_ViewBinding(final EditFragment editFragment, View view) {
        this.target = editFragment;
        editFragment.editFragmentLayout = Utils.findRequiredViewAsType(view,
                R.id.edit_fragment_layout, "field 'editFragmentLayout'", EditFragmentLayout.class);
        editFragment.imageHolder = Utils.findRequiredViewAsType(view, R.id.image_holder,
                "field 'imageHolder'", ImageHolderFrameLayout.class);
        editFragment.contentHolder = Utils.findRequiredViewAsType(view, R.id.content_holder,
                "field 'contentHolder'", ContentFrameLayout.class);
        editFragment.resultImage = Utils.findRequiredViewAsType(view, R.id.result_image,
                "field 'resultImage'", AppCompatImageView.class);
        editFragment.newText = Utils.findRequiredViewAsType(view, R.id.new_text,
                "field 'newText'", BackButtonRedefinedEditText.class);
        editFragment.blackoutLayer = Utils.findRequiredView(view, R.id.image_blackout_layer,
                "field 'blackoutLayer'");
        // Looked up as a plain View first because one view serves both a field and a click
        // handler; the description names both, so the error raised for a missing id says what
        // depends on it.
        View iBtn = Utils.findRequiredView(view, R.id.watermark, "field 'watermarkButton' " +
                "and method 'onWatermarkClicked'");
        editFragment.watermarkButton = Utils.castView(iBtn, R.id.watermark,
                "field 'watermarkButton'", ImageButton.class);
        this.watermarkView = iBtn;
        // The debouncing listener drops repeat clicks that arrive before it resets, so a quick
        // double tap calls onWatermarkClicked once.
        iBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                editFragment.onWatermarkClicked();
            }
        });
        editFragment.mergedImagePreview = Utils.findRequiredViewAsType(view,
                R.id.image_preview, "field 'mergedImagePreview'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        EditFragment editFragment = this.target;
        // A null target means unbind already ran; a second call fails loudly instead of passing
        // silently.
        if (editFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            editFragment.editFragmentLayout = null;
            editFragment.imageHolder = null;
            editFragment.contentHolder = null;
            editFragment.resultImage = null;
            editFragment.newText = null;
            editFragment.blackoutLayer = null;
            editFragment.watermarkButton = null;
            editFragment.mergedImagePreview = null;
            this.watermarkView.setOnClickListener(null);
            this.watermarkView = null;
        }
    }
}
