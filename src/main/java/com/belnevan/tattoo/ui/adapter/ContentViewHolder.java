/*
 * Holds the thumbnail, spinner and lock views of a content row and listens for the load of the
 * request bound to it. onLoaded records the request and makes the row clickable, and isCurrent
 * lets the adapter skip reloading it. A click runs the base selection click first, then a press
 * animation on the thumbnail.
 */
package com.belnevan.tattoo.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.belnevan.tattoo.R;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.util.AnimatorUtils;

public class ContentViewHolder extends SelectableViewHolder implements ImageRequest.Listener {

    /**
     * Null until the first load completes; only onLoaded sets it.
     */
    public ImageRequest item;

    public final ImageView thumbnail;
    public final SpinKitView progress;
    public final ImageView lock;

    public ContentViewHolder(View itemView) {
        super(itemView);

        thumbnail = itemView.findViewById(R.id.content_thumbnail);
        progress = itemView.findViewById(R.id.content_loading_progress);
        lock = itemView.findViewById(R.id.lock_image);
    }

    protected final void animatePress() {
        Animator pressAnimator = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.downscale_upscale);

        AnimatorUtils.setValues((AnimatorSet) pressAnimator, 1, 0.85f);
        pressAnimator.setTarget(thumbnail);
        pressAnimator.start();
    }

    /**
     * Subclasses can override this to return false and suppress the press animation.
     */
    protected boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onLoaded(ImageRequest item) {
        this.item = item;
        itemView.setClickable(true);
    }

    public boolean isCurrent(ImageRequest anotherContent) {
        // Calling equals on the argument means a null item, when nothing has loaded yet, compares
        // false instead of throwing.
        return anotherContent.equals(this.item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (isAnimationEnabled()) {
            animatePress();
        }
    }

}
