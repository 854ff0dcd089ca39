/*
 * Base for image loads through Picasso: each subclass supplies a RequestCreator and a key, and
 * load sets up sizing and visibility, then starts Picasso with this object as its callback. load
 * must run before onSuccess, because it stores the image view, placeholder and listener that
 * onSuccess uses. Requests compare and hash by getKey alone, across subclasses. EMPTY yields no
 * RequestCreator, so loading it clears the image and reports it loaded at once.
 */
package com.belnevan.tattoo.image.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

public abstract class ImageRequest implements Callback {
    @SuppressLint("StaticFieldLeak")
    public final static ImageRequest EMPTY = new ImageRequest() {
        @Override
        protected RequestCreator createRequest(Context context) {
            return null;
        }

        @Override
        public ImageRequest copy() {
            return EMPTY;
        }

        @Override
        public String getKey() {
            return "";
        }
    };

    /**
     * A color resource id, resolved through ResourcesCompat.getColor in onSuccess; 0 means no
     * tint.
     */
    protected int tintColor;
    /**
     * Target width in pixels; 0 lets load choose from the view's own width.
     */
    private int width;
    private ImageView imageView;
    private View placeholderView;
    protected Listener listener;
    /**
     * When true, load hides the image view and onSuccess makes it visible again.
     */
    private boolean hideUntilLoaded = true;

    private boolean fading;

    public ImageRequest() {
    }

    protected abstract RequestCreator createRequest(Context context);

    @Override
    public final void onSuccess() {
        if (placeholderView != null) placeholderView.setVisibility(View.GONE);
        if (hideUntilLoaded) imageView.setVisibility(View.VISIBLE);
        // Tinting is skipped when the view holds no drawable.
        if (imageView.getDrawable() != null) {
            if (tintColor != 0) {
                Drawable drawable = imageView.getDrawable();
                int color = ResourcesCompat.getColor(imageView.getResources(), tintColor, null);
                DrawableCompat.setTint(drawable, color);
            } else {
                // With tintColor 0 the tint list is cleared, so the drawable shows its own colors.
                DrawableCompat.setTintList(imageView.getDrawable(), (ColorStateList) null);
            }
        }

        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    /**
     * Nothing happens on failure: the placeholder stays visible, a view hidden by load stays
     * hidden, and the listener is not called.
     */
    @Override
    public void onError(Exception e) {
    }

    public void setFading(boolean fading) {
        this.fading = fading;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public abstract ImageRequest copy();

    /**
     * Changes this request and returns it for chaining; no copy is made.
     */
    public ImageRequest withWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Stores the targets for onSuccess, then either finishes at once for a null creator or
     * configures and starts the Picasso load.
     */
    public final void load(ImageView imageView, View placeholderView, Listener listener) {
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.listener = listener;

        // Subclasses receive the application context, not the view's own context.
        RequestCreator requestCreator = createRequest(imageView.getContext().getApplicationContext());
        if (requestCreator == null) {
            imageView.setImageResource(0);
            if (listener != null) listener.onLoaded(this);
            return;
        }

        if (hideUntilLoaded) imageView.setVisibility(View.INVISIBLE);

        // An explicit width wins. Otherwise a view not yet laid out (width 0) uses fit, which
        // waits for measurement, with centerInside keeping the aspect ratio; a measured view
        // resizes to its width. Height 0 keeps the aspect ratio and onlyScaleDown leaves smaller
        // images alone: in a 300 px view a 1200x800 image becomes 300x200, while a 200x100 image
        // stays 200x100.
        if (width == 0) {
            if (imageView.getWidth() == 0) {
                requestCreator.fit();
                requestCreator.centerInside();
            } else {
                requestCreator.resize(imageView.getWidth(), 0);
                requestCreator.onlyScaleDown();
            }
        } else {
            requestCreator.resize(width, 0);
            requestCreator.onlyScaleDown();
        }

        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }

        // The separate placeholder view stands in for Picasso's placeholder, and fading is turned
        // off.
        requestCreator.noPlaceholder();
        requestCreator.noFade();

        // Picasso reports back through onSuccess or onError on this object.
        requestCreator.into(imageView, this);
    }

    public abstract String getKey();

    public boolean isFading() {
        return fading;
    }

    @Override
    public boolean equals(Object o) {
        // Any two requests with equal keys are equal, whatever their subclass.
        if (!(o instanceof ImageRequest)) return false;
        ImageRequest other = ((ImageRequest) o);
        return this.getKey().equals(other.getKey());
    }

    @Override
    public int hashCode() {
        // A null key hashes the same as "".
        return (getKey() == null ? "" : getKey()).hashCode();
    }

    /**
     * Called after a successful load, or at once when there is nothing to load.
     */
    public interface Listener {
        void onLoaded(ImageRequest request);
    }
}
