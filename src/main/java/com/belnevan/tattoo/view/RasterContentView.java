package com.belnevan.tattoo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.color.adjust.ColorAdjustment;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.ui.edit.views.ErasableImageView;

/**
 * Image layer: shows its ImageRequest in an ErasableImageView, keeps the pack source it came
 * from and its colour adjustment, and erases in eraser mode. Once the image is loaded the layer
 * takes the image's aspect ratio, so the eraser's view-to-bitmap mapping is not distorted.
 */
public class RasterContentView extends EditableContentView implements ImageRequest.Listener {
    /**
     * FIT_XY stretches the bitmap to the view, so the image looks right only once onLoaded has
     * given the layer the image's aspect ratio.
     */
    private final ErasableImageView imageView;
    private String source;
    private ImageRequest imageProvider;
    private ColorAdjustment state;
    // Content size in this view's pixels; negative until first read from the layout params.
    private float contentWidth = -1f;
    private float contentHeight = -1f;

    public RasterContentView(Context context) {
        super(context);
        imageView = new ErasableImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContent(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        state = createInitialState();
    }

    /**
     * Neutral adjustment: the red, green and blue scales at half the bar, the brightness offset at
     * the initial state value, the hue rotation at 0 and alpha at the full bar.
     */
    private ColorAdjustment createInitialState() {
        Resources resources = getResources();
        int maxLevel = resources.getInteger(R.integer.mask_seek_bar_max);
        int initialState = resources.getInteger(R.integer.raster_content_initial_state_value);
        return new ColorAdjustment(maxLevel / 2, maxLevel / 2, maxLevel / 2, initialState, 0, maxLevel);
    }

    /**
     * Back to a fresh layer: no strokes, no colour filter, neutral adjustment.
     */
    public void initState() {
        imageView.clearStrokes();
        imageView.clearColorFilter();
        state = createInitialState();
    }

    /**
     * Undoes the last eraser stroke.
     *
     * @return true if a stroke was undone, false if there was none
     */
    public boolean undoStroke() {
        return imageView.undo();
    }

    public void setEraserMode(boolean eraserMode) {
        imageView.setErasingEnabled(eraserMode);
    }

    /**
     * @param size stroke width in this layer's pixels
     */
    public void setEraserSize(int size) {
        imageView.setEraserWidth(size);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        imageView.setColorFilter(colorFilter);
    }

    public ColorAdjustment getState() {
        return state;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setImageProvider(ImageRequest imageProvider) {
        this.imageProvider = imageProvider;
        // Passes this layer as the listener, so onLoaded reshapes the layer once the image is in.
        imageProvider.load(imageView, null, this);
    }

    public ImageRequest getImageProvider() {
        return imageProvider;
    }

    @Override
    public void onLoaded(ImageRequest request) {
        Drawable drawable = imageView.getDrawable();
        // A drawable with no intrinsic size gives no ratio. The layer then keeps its size, and the
        // division below never sees a zero width.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        readContentSize();
        // Keeps the width and derives the height from the image. For example, width 300 with a
        // 400x200 image gives height 150.
        contentHeight = contentWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        applyContentSize();
    }

    @Override
    public void scaleBy(float factor) {
        readContentSize();
        // Never smaller than the delete button, so the layer can still be seen and touched.
        float minSize = getInset() * 2;
        // Only shrinking is limited, and only by the smaller side. Growing is never refused.
        if (factor < 1f && Math.min(contentWidth, contentHeight) * factor < minSize) {
            return;
        }
        contentWidth *= factor;
        contentHeight *= factor;
        applyContentSize();
    }

    /**
     * A premium (fading) image needs the purchase; the free ones do not.
     */
    @Override
    public boolean canScale() {
        return imageProvider != null && imageProvider.isFading();
    }

    @Override
    protected void onInsetChanged(int oldInset) {
        // Before the layer is added there is no size to keep.
        if (getLayoutParams() == null) {
            return;
        }
        // Reads the size with the old inset, so the content excludes it, then applies the new one.
        // For example, width 240 with old inset 20 gives content 200, and new inset 30 gives width
        // 260.
        readContentSize(oldInset);
        applyContentSize();
    }

    private void readContentSize() {
        readContentSize(getInset());
    }

    private void readContentSize(int inset) {
        // Layout params are read only once. After that the float size is kept, so the rounding in
        // applyContentSize does not build up over repeated scaling.
        if (contentWidth >= 0f) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        contentWidth = params.width - inset * 2;
        contentHeight = params.height - inset * 2;
    }

    private void applyContentSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.round(contentWidth) + getInset() * 2;
        params.height = Math.round(contentHeight) + getInset() * 2;
        setLayoutParams(params);
    }
}
