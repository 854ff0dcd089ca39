/*
 * Row holder for a source icon. It holds the button and progress view, records the request loaded
 * into them, and reports a click as that request's key after the base selection click. The button
 * uses this holder as its click listener too, so clicks on the row and on the button take the same
 * path.
 */
package com.belnevan.tattoo.ui.adapter;

import android.graphics.Color;
import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.view.ColorFilterImageButton;

public class SourceViewHolder extends SelectableViewHolder implements ImageRequest.Listener {

    public interface OnSourceClickListener {
        void onSourceClick(String imageKey);
    }

    private ImageRequest item;

    private final OnSourceClickListener listener;

    public final ColorFilterImageButton button;
    public final View progressView;

    public SourceViewHolder(View itemView, OnSourceClickListener listener) {
        super(itemView);
        button = itemView.findViewById(R.id.editor_controls_item);
        button.setOnClickListener(this);
        this.listener = listener;
        progressView = itemView.findViewById(R.id.content_loading_progress);
    }

    @Override
    public void onLoaded(ImageRequest item) {
        // The row and the button become clickable only here, which is why onClick can rely on item
        // being set.
        this.item = item;
        itemView.setClickable(true);
        button.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // item is null (or the previous binding's) until the load finishes, so the row and the
        // button are not clickable until then.
        item.setTintColor(Color.TRANSPARENT);
        // With no listener, a click still changes the selection and clears the tint, but no key is
        // reported.
        if (listener != null) {
            listener.onSourceClick(item.getKey());
        }
    }

}
