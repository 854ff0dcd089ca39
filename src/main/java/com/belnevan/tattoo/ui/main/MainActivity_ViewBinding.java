/*
 * Connects MainActivity's bound fields and click handlers to the views under a given root. The
 * constructor looks up each required view, casting it to the field's type, and stores it in the
 * activity. The poster, camera and gallery views get debouncing click listeners that forward to
 * onPosterLinkClick, onCameraClick and onMediaClick. unbind undoes this once.
 */
package com.belnevan.tattoo.ui.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.WarpedTextImageButton;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so unbind can detach the click listeners later.
     */
    private View viewPosterLink;
    private View viewCamera;
    private View viewGallery;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.background_view, "field 'ivBackground'", ImageView.class);
        target.ivFading = Utils.findRequiredViewAsType(source, R.id.fading_view, "field 'ivFading'", ImageView.class);
        // One lookup serves both the btnPosterLink field and its click handler.
        view = Utils.findRequiredView(source, R.id.poster_link, "field 'btnPosterLink' and method 'onPosterLinkClick'");
        target.btnPosterLink = Utils.castView(view, R.id.poster_link, "field 'btnPosterLink'", WarpedTextImageButton.class);
        viewPosterLink = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPosterLinkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_camera, "method 'onCameraClick'");
        viewCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_gallery, "method 'onMediaClick'");
        viewGallery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMediaClick();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBackground = null;
        target.ivFading = null;
        target.btnPosterLink = null;

        // Removing the listeners stops clicks from reaching an activity whose fields are now null.
        viewPosterLink.setOnClickListener(null);
        viewPosterLink = null;
        viewCamera.setOnClickListener(null);
        viewCamera = null;
        viewGallery.setOnClickListener(null);
        viewGallery = null;
    }
}
