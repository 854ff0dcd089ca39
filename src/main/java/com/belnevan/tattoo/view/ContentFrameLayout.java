/*
 * Holds editable raster and text children over a parent image, keeps one of them focused, and
 * sends edits to it. onClick decides focus from taps on children or the background and reports to
 * Callbacks. onTransform applies move, scale and rotate gestures to the focused child, and
 * moveViewTo reorders children, by default after a shrink-and-grow animation. setCallbacks must be
 * called before views are added, clicked or touched in eraser mode, since those paths use
 * callbacks without a null check. The parent's scale and translation define the frame the children
 * are placed in.
 */
package com.belnevan.tattoo.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.util.AnimatorUtils;
import com.belnevan.tattoo.util.DisplayUtils;

public class ContentFrameLayout extends FrameLayout implements EditableContentView.OnItemActionListener, View.OnClickListener {
    /**
     * Tracks the drag path length, so a click after moving 8px or more isn't treated as a tap.
     */
    private boolean moveStarted;
    private int moveDistance;
    private EditableContentView focusedView;
    private ContentFrameLayout.Callbacks callbacks;
    /**
     * One animator is loaded once and retargeted for every animated reorder.
     */
    private final AnimatorSet scaleAnimator;
    /**
     * Saved start values, so a restart during a running animation reuses the original scale and
     * not a partly shrunk one.
     */
    private float startScaleX = 0.0f;
    private float startScaleY = 0.0f;
    private boolean eraserMode;

    /**
     * Moves its view to the target index when the animation ends. It is then left on the shared
     * animator and removes itself at the next end, so earlier reorders aren't replayed.
     */
    private final class ReattachListener implements Animator.AnimatorListener {
        private final View view;
        private final int index;
        private boolean finished = false;

        private ReattachListener(View view, int index) {
            this.view = view;
            this.index = index;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (finished) {
                animation.removeListener(this);
                return;
            }

            detachViewFromParent(view);
            attachViewToParent(view, index, view.getLayoutParams());
            view.invalidate();
            finished = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) { }

        @Override
        public void onAnimationStart(Animator animation) { }

        @Override
        public void onAnimationRepeat(Animator animation) { }
    }

    public ContentFrameLayout(Context context) {
        this(context, null);
    }

    public ContentFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context.getApplicationContext(), R.animator.downscale_upscale);
        setOnClickListener(this);
    }

    private void setViewFocus(View view) {
        clearContentFocus();
        EditableContentView item = ((EditableContentView) view);
        // The combined scale of this layout and its parent, for example 1.5 × 2 = 3.
        item.setScaleFactor(getScaleX() * ((View) getParent()).getScaleX());
        item.setFocus(true);
        focusedView = item;
        callbacks.onViewFocused(view);
        focusedView.bringToFront();
    }

    /**
     * The new raster view becomes focused at once, without setFocus. It stays invisible until
     * positionView sets its translation and shows it.
     */
    public void addRasterView() {
        final RasterContentView rasterView = new RasterContentView(getContext());
        focusedView = rasterView;
        rasterView.setScaleFactor(getScaleX() * ((View) getParent()).getScaleX());
        rasterView.setCallbacks(this);
        rasterView.setOnClickListener(this);
        rasterView.setVisibility(View.INVISIBLE);
        // The start size is half the screen width over the parent's scale: 1080 / 2 / 1.5 = 360.
        int startSize = (int) (DisplayUtils.getScreenSize(getContext()).x/2/((View) getParent()).getScaleX());
        LayoutParams rasterViewParams = new LayoutParams(startSize, startSize);
        rasterViewParams.gravity = Gravity.CENTER;
        addView(rasterView, rasterViewParams);
        positionView(rasterView);
    }

    public void onTransform(float x, float y, float scale, float rotation) {
        // Gestures are ignored when the layout is disabled, when nothing is focused, or in eraser
        // mode; zero components are skipped below.
        if (!isEnabled() || focusedView == null || eraserMode) {
            return;
        }

        if (x != 0.0f || y != 0.0f) {
            if (!moveStarted) {
                moveDistance = 0;
                moveStarted = true;
            }

            // A step of (3, 4) adds 5; the sum is truncated to an int.
            moveDistance += Math.sqrt((x*x) + (y*y));
            focusedView.moveBy(x, y);
        }

        if (scale != 0.0f) {
            focusedView.scaleBy(scale);
        }

        if (rotation != 0.0f) {
            focusedView.rotateBy(rotation);
        }
    }

    @Override
    public void onItemAction(View view) {
        // Goes through the removeView override, so removing the focused child also drops focus.
        removeView(view);
        if (callbacks != null) {
            callbacks.onItemRemoved();
        }
    }

    public void setRasterSource(ImageRequest imageProvider, final String source) {
        if (focusedView instanceof RasterContentView) {
            ((RasterContentView) focusedView).setSource(source);
            ((RasterContentView) focusedView).setImageProvider(imageProvider);
        }
    }

    protected void positionView(EditableContentView view) {
        View mainImg = (View) getParent();
        // Offsets the parent's and this layout's translation, each divided by its own scale. For
        // example, a parent translationX of 100 at scale 2, with no translation here, gives -50.
        view.setTranslationX(-mainImg.getTranslationX()/mainImg.getScaleX() - getTranslationX()/getScaleX());
        view.setTranslationY((-mainImg.getTranslationY() + callbacks.getOffsetY())/mainImg.getScaleY() - getTranslationY()/getScaleY());
        view.setVisibility(View.VISIBLE);
    }

    public void addTextView(final String content, final Typeface typeface) {
        final TextContentView textView = new TextContentView(getContext());
        textView.setScaleFactor(getScaleX() * ((View) getParent()).getScaleX());
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.new_text_color, null));
        textView.setCallbacks(this);
        textView.setOnClickListener(this);
        positionView(textView);
        textView.setText(content);
        textView.setTypeFace(typeface);
        // The text view is focused directly, without setFocus.
        focusedView = textView;
    }

    public boolean moveViewTo(final View view, int index) {
        return moveViewTo(view, index, true);
    }

    public boolean moveViewTo(final View view, int index, boolean animate) {
        final int currentIndex = indexOfChild(view);
        // A missing child is refused.
        if (currentIndex < 0) {
            return false;
        }

        if (!animate) {
            // This is the overridden removeView, so moving the focused child without animation
            // drops focus.
            removeView(view);
            addView(view, index, view.getLayoutParams());
        } else {
            scaleAnimator.setTarget(view);
            // Passes the view's scaleX and 0.85 times it, for example 2.0 and 1.7; while the
            // animator is running, the pair saved at the earlier start is reused.
            AnimatorUtils.setValues(scaleAnimator, new float[] {scaleAnimator.isRunning() ? startScaleX : (startScaleX = view.getScaleX()), scaleAnimator.isRunning() ? startScaleY : (startScaleY = (view.getScaleX()*0.85f))});

            if (scaleAnimator.isRunning()) {
                // Cancelling ends the running animation, so the previous listener performs its
                // reattach before the new one is added.
                scaleAnimator.cancel();
            }

            scaleAnimator.addListener(new ReattachListener(view, index));
            scaleAnimator.start();
        }

        invalidate();
        return true;
    }

    public boolean undoStrokeInFocus() {
        // Needs a raster view in focus.
        return getRasterViewInFocus().undoStroke();
    }

    public boolean hasChildren() {
        return getChildCount() > 0;
    }

    public void clearContentFocus() {
        if (focusedView == null) {
            return;
        }

        focusedView.setFocus(false);
        focusedView = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled layout takes no touches. When enabled it always returns true, so it keeps
        // receiving the whole gesture.
        if (!isEnabled()) {
            return false;
        }

        if (eraserMode) {
            // In eraser mode, events also go to the callbacks before the normal dispatch to
            // children.
            callbacks.onTouchEvent(ev);
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    public void clearRasterInFocus() {
        if (focusedView instanceof RasterContentView) {
            ((RasterContentView) focusedView).initState();
        }
    }

    public ImageRequest getRasterContentViewImageProvider() {
        // Returns ImageRequest.EMPTY rather than null when the focus isn't a raster view.
        return focusedView instanceof RasterContentView ? ((RasterContentView) focusedView).getImageProvider() : ImageRequest.EMPTY;
    }

    public Pair<ImageRequest, String> getRasterInFocusParams() {
        RasterContentView raster = getRasterViewInFocus();
        return raster != null ? new Pair<>(raster.getImageProvider(), raster.getSource()) : null;
    }

    public RasterContentView getRasterViewInFocus() {
        return focusedView instanceof RasterContentView ? (RasterContentView) focusedView : null;
    }

    public Pair<Typeface, Integer> getTextInFocusParams() {
        return focusedView instanceof TextContentView ? new Pair<>(getTextViewInFocus().getTypeface(), getTextViewInFocus().getTextColor()) : null;
    }

    public TextContentView getTextViewInFocus() {
        return focusedView instanceof TextContentView ? (TextContentView) focusedView : null;
    }

    public EditableContentView getViewInFocus() {
        return focusedView;
    }

    @Override
    public void onClick(View view) {
        // Eraser mode ignores all clicks. With no focus, a background click is reported and a
        // child click takes focus. With a focused child, only taps with little or no drag act: the
        // focused child reports onViewTapped, the background reports onBackgroundClick, and
        // another child takes focus only if the focused one can't scale or tool mode is on.
        if (eraserMode) {
            return;
        }

        if (focusedView == null) {
            if (view == this) {
                callbacks.onBackgroundClick();
                return;
            }
            setViewFocus(view);
        } else {
            if ((!moveStarted || moveDistance < 8)) {
                if (focusedView == view) {
                    callbacks.onViewTapped(view);
                } else if (view == this) {
                   callbacks.onBackgroundClick();
                } else if (!focusedView.canScale() || callbacks.isToolMode())  {
                    setViewFocus(view);
                }
            }

            if (moveStarted) {
                // The drag tracking is reset so the next click is judged on its own movement.
                moveStarted = false;
                moveDistance = 0;
            }
        }
    }

    @Override
    public void removeView(View view) {
        // Removing the focused view drops focus.
        if (view == focusedView) {
            focusedView = null;
        }
        super.removeView(view);
    }

    public void setCallbacks(ContentFrameLayout.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setEraserMode(boolean val) {
        // Ignored when nothing is focused; otherwise the focused view must be a raster view.
        if (getViewInFocus() == null) {
            return;
        }
        eraserMode = val;
        getRasterViewInFocus().setEraserMode(val);
    }

    public void setMainImageScaleFactor(float scaleFactor) {
        if (focusedView == null){ return; }
        // Only the focused view is updated; other views get the scale when setViewFocus runs.
        focusedView.setScaleFactor(scaleFactor);
    }

    public void setTextColor(int color) {
        TextContentView textView = getTextViewInFocus();
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextTypeface(Typeface typeface) {
        TextContentView textView = getTextViewInFocus();
        if (textView != null) {
            textView.setTypeFace(typeface);
        }
    }

    public interface Callbacks {
        int getOffsetY();
        boolean isToolMode();
        void onItemRemoved();
        void onViewFocused(View view);
        void onTouchEvent(MotionEvent ev);
        void onViewTapped(View view);
        void onBackgroundClick();
    }
}
