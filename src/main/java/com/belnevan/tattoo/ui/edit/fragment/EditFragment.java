/*
 * Runs the image editing screen. On first layout it loads the chosen photo at screen size into
 * resultImage, then sizes imageHolder to match and places it between bounds supplied by the host
 * activity. Move, scale and rotate gestures from the whole layout all go to the transformer on top
 * of stateStack, so mode setters that push and pop transformers decide whether a gesture moves the
 * photo, the content layers or nothing. Text and raster layers live in contentHolder. Text is
 * typed in an overlay EditText, erasing shows a circular helper window while the finger is down,
 * and events reach the activity through EditCallbacks.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.RequestCreator;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.TattooApp;
import com.belnevan.tattoo.color.adjust.ColorAdjustment;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.ui.edit.activity.EditActivity;
import com.belnevan.tattoo.ui.edit.fragment.transform.BaseTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ContentHolderTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ContentInitTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ContentZoomTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.IdleTransformer;
import com.belnevan.tattoo.ui.edit.fragment.transform.ImageTransformer;
import com.belnevan.tattoo.ui.edit.views.ImageHolderFrameLayout;
import com.belnevan.tattoo.util.DisplayUtils;
import com.belnevan.tattoo.util.FontManager;
import com.belnevan.tattoo.view.BackButtonRedefinedEditText;
import com.belnevan.tattoo.view.ContentFrameLayout;
import com.belnevan.tattoo.view.EditFragmentLayout;
import com.belnevan.tattoo.view.EditableContentView;
import com.belnevan.tattoo.view.RasterContentView;
import com.belnevan.tattoo.view.TextContentView;
import com.belnevan.tattoo.view.watcher.CursorWatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements three listener roles: the global layout callback starts the photo load,
 * ContentFrameLayout callbacks report focus, taps, erasing touches and removals, and the Picasso
 * callback reports the load result.
 */
public class EditFragment extends androidx.fragment.app.Fragment implements ViewTreeObserver.OnGlobalLayoutListener,
        ContentFrameLayout.Callbacks, com.squareup.picasso.Callback {

    /**
     * Every gesture goes to peek() of this stack. The ImageTransformer pushed in onCreateView
     * stays at the bottom, and popToBaseTransformer relies on it being there.
     */
    private final BaseTransformer.TransformerStack stateStack = new BaseTransformer.TransformerStack();

    //butter knife
    private Unbinder unbinder;
    @BindView(R.id.result_image) protected AppCompatImageView resultImage;
    @BindView(R.id.image_holder) protected ImageHolderFrameLayout imageHolder;
    @BindView(R.id.content_holder) protected ContentFrameLayout contentHolder;
    @BindView(R.id.new_text) protected BackButtonRedefinedEditText newText;
    @BindView(R.id.image_blackout_layer) protected View blackoutLayer;
    @BindView(R.id.edit_fragment_layout) protected EditFragmentLayout editFragmentLayout;
    @BindView(R.id.image_preview) protected AppCompatImageView mergedImagePreview;
    @BindView(R.id.watermark) protected ImageButton watermarkButton;

    /**
     * Exists only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL in onTouchEvent;
     * setEraserVisible(false) resets it to null.
     */
    private FrameLayout eraserHelperLayout;
    private View eraserFocusView;

    //misc
    private Point screenSize;
    private InputMethodManager inputMethodManager;
    /**
     * Filled with imageHolder and contentHolder before the first transformer is created; the same
     * set is passed to every transformer.
     */
    private Set<View> lockedViews = new HashSet<>();

    //state
    private Typeface fontTypeface = Typeface.DEFAULT;
    private com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector moveDetector;
    private ScaleGestureDetector scaleDetector;
    private com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector rotationDetector;
    /**
     * Width in screen pixels of the eraser helper window, read from a dimension resource in
     * onCreateView.
     */
    private int eraserSize;
    /**
     * Brush size in unscaled content pixels, set by setEraserSize: an on-screen size of 60 at
     * holder scale 0.5 gives 120.
     */
    private int eraserRadius;
    private RoundedBitmapDrawable eraserBackground;
    private Uri imageUri;
    private EditCallbacks listener;

    /**
     * Hides the focused text view so the overlay editor appears in its place; commitNewText later
     * shows it again with the new text or removes it. Callers only reach this after a text view
     * was tapped, which the cast relies on.
     */
    private void editSelectedText() {
        TextContentView textView = (TextContentView) getViewInFocus();
        if (textView == null) return;

        textView.setVisibility(View.INVISIBLE);
        beginTextEdit(textView.getTypeface());
        // Must come after beginTextEdit, which empties the editor; the selection then puts the
        // cursor after the last character.
        newText.setText(textView.getText());
        newText.setSelection(newText.length(), newText.length());
    }

    /**
     * Maps each drawing rect through its view's matrix to get a bounding box in parent
     * coordinates, then walks down from the child just below currentView and returns the first
     * index whose box overlaps, or -1. With currentView at index 3, no overlap at 2 and an overlap
     * at 1, the result is 1.
     */
    private int findIntersectingLayerIndex(EditableContentView currentView) {
        Rect currentRect = new Rect();
        currentView.getDrawingRect(currentRect);
        RectF currentF = new RectF(currentRect);
        currentView.getMatrix().mapRect(currentF);

        Rect viewRect = new Rect();
        RectF viewF = new RectF();
        for (int i = contentHolder.indexOfChild(currentView) - 1; i >= 0; --i) {
            View v = contentHolder.getChildAt(i);
            v.getDrawingRect(viewRect);
            viewF.set(viewRect);
            v.getMatrix().mapRect(viewF);
            if (RectF.intersects(currentF, viewF)) return i;
        }

        return -1;
    }


    /**
     * A true result makes addRasterLayer clear the focused raster before it loads the new request.
     */
    private boolean isDifferentSource(ImageRequest oldRequest, ImageRequest newRequest) {
        return !newRequest.equals(oldRequest);
    }

    /**
     * The helper sits at the bottom bound by default. When the finger is in the upper half of the
     * fragment view it moves above the top bound by its own height: view height 1600 and rawY 500
     * are below the 800 midpoint, so y becomes topBound minus eraserSize.
     */
    private void updateEraserPosition(MotionEvent event) {
        float y = ((EditActivity) getActivity()).getBottomBound();
        if (event.getRawY() < getView().getHeight() / 2) {
            y = ((EditActivity) getActivity()).getTopBound() - eraserSize;
        }
        eraserHelperLayout.setY(y);
    }

    /**
     * Showing builds a new helper layout each time, centred horizontally, with a focus ring sized
     * to the brush. Hiding removes it and drops all three references, so the next ACTION_DOWN
     * starts fresh.
     */
    private void setEraserVisible(boolean visible) {
        if (visible) {
            int windowSize = getResources().getDimensionPixelSize(R.dimen.eraser_helper_window_width);
            eraserHelperLayout = new FrameLayout(getContext());
            eraserHelperLayout.setLayoutParams(new ViewGroup.LayoutParams(windowSize, windowSize));
            editFragmentLayout.addView(eraserHelperLayout);
            // Centres the window: a width of 1080 and a window of 300 give x = 540 - 150 = 390.
            eraserHelperLayout.setX(getView().getWidth() / 2f - getResources()
                    .getDimensionPixelSize(R.dimen.eraser_helper_window_width) / 2f);

            eraserFocusView = new View(getContext());
            // Converts the brush from content pixels back to screen pixels: a radius of 120 at
            // scale 0.5 gives a 60 pixel ring.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (eraserRadius * imageHolder.getScaleX()),
                    (int) (eraserRadius * imageHolder.getScaleX()));
            params.gravity = Gravity.CENTER;
            eraserFocusView.setLayoutParams(params);
            eraserFocusView.setBackgroundResource(R.drawable.eraser_focus);

            eraserHelperLayout.addView(eraserFocusView);
        } else {
            editFragmentLayout.removeView(eraserHelperLayout);
            eraserHelperLayout = null;
            eraserBackground = null;
            eraserFocusView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        unbinder = ButterKnife.bind(this, view);

        screenSize = DisplayUtils.getScreenSize(getActivity());
        eraserSize = getResources().getDimensionPixelSize(R.dimen.eraser_helper_window_width);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // On back press with no text view in focus, the typed text is discarded. Otherwise the
        // edited view's original text goes back into the editor and the activity is told the
        // preview is visible again.
        newText.setOnBackPressed(() -> {
            TextContentView currentView = contentHolder.getTextViewInFocus();
            if (currentView == null) {
                newText.setText("");
            } else {
                newText.setText(currentView.getText());
                listener.onPreviewToggled(true);
            }
        });

        // getMergedBitmap and the eraser helper read the composite from this drawing cache.
        imageHolder.setDrawingCacheEnabled(true);
        imageHolder.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        contentHolder.setCallbacks(this);

        // Every touch goes to all three detectors, and each detector forwards its result to the
        // transformer on top of stateStack.
        editFragmentLayout.setOnScreenTouchEventListener(event -> {
            scaleDetector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);

        registerLockedViews();
        // This ImageTransformer stays at the bottom of the stack as the base state.
        stateStack.push(new ImageTransformer(lockedViews));

        return view;
    }

    @Override
    public void onSuccess() {
        // resultImage was set transparent in onGlobalLayout, so the loaded photo fades in.
        resultImage.animate().alpha(1).start();

        // Posted so the image is measured before getEditableWidth reads its width for the watcher.
        resultImage.post(() -> newText.addTextChangedListener(
                new CursorWatcher(getActivity(), getEditableWidth(),
                        newText.getPaint(), newText))
        );

        // Runs after the next layout pass, when the image has its measured size, so imageHolder
        // can copy that size.
        getView().post(() -> {
            ViewGroup.LayoutParams params = imageHolder.getLayoutParams();
            params.height = resultImage.getMeasuredHeight();
            params.width = resultImage.getMeasuredWidth();
            imageHolder.setLayoutParams(params);

            int topMargin = listener.getTopBound();
            int bottomMargin = listener.getBottomBound();
            imageHolder.setContentSize(bottomMargin, topMargin);

            // Centres the image in the space left below it: screen height 1920, image 1200 and
            // bottom bound 300 leave 420 pixels, so the holder moves down by 210.
            if (screenSize.y - resultImage.getMeasuredHeight() >= bottomMargin) {
                int freeHeight = screenSize.y - resultImage.getMeasuredHeight() - bottomMargin;
                imageHolder.setTranslationY(freeHeight / 2f);
            }

            listener.onImageLaidOut(imageHolder.getBottom());
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (EditCallbacks) context;
    }

    /**
     * Does nothing when no raster layer has focus.
     */
    public void setRasterColorFilter(ColorFilter colorFilter) {
        RasterContentView rasterView = contentHolder.getRasterViewInFocus();
        if (rasterView != null) rasterView.setColorFilter(colorFilter);
    }

    public void setTextTypeface(Typeface typeface) {
        contentHolder.setTextTypeface(typeface);
    }

    /**
     * Must be set before the first layout pass, because onGlobalLayout loads this URI only once.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setEraserVisible(true);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            setEraserVisible(false);
            return;
        }

        updateEraserPosition(event);

        /*
        coordinates shifting to prevent a rect outside the borders
         */
        float xT = event.getX() * imageHolder.getScaleX();
        float yT = event.getY() * imageHolder.getScaleX();
        float xC = 0;
        float yC = 0;

        // When the window would cross an edge, its centre is pinned and the overflow goes into xC,
        // which shifts the focus ring so it stays under the finger. With eraserSize 300 and xT
        // 100, xC = -50 and xT = 150. With a scaled width of 1000 and xT 950, xC = 100 and xT =
        // 850.
        if (xT - eraserSize / 2f < 0) {
            xC = xT - eraserSize / 2f;
            xT = eraserSize / 2f;
        } else if (xT + eraserSize / 2f > contentHolder.getWidth() * imageHolder.getScaleX()) {
            xC = xT + eraserSize / 2f - contentHolder.getWidth() * imageHolder.getScaleX();
            xT = contentHolder.getWidth() * imageHolder.getScaleX() - (float) Math.ceil(eraserSize / 2D);
        }
        eraserFocusView.setTranslationX(xC);

        // The same clamping applied vertically, with yC shifting the ring.
        if (yT - eraserSize / 2f < 0) {
            yC = yT - eraserSize / 2f;
            yT = eraserSize / 2f;
        } else if (yT + eraserSize / 2f > contentHolder.getHeight() * imageHolder.getScaleX()) {
            yC = yT + eraserSize / 2f - contentHolder.getHeight() * imageHolder.getScaleX();
            yT = contentHolder.getHeight() * imageHolder.getScaleX() - (float) Math.ceil(eraserSize / 2D);
        }
        eraserFocusView.setTranslationY(yC);

        // Crops the merged bitmap in unscaled pixels: at scale 0.5 with xT 150, the left edge is
        // (150 - 150) / 0.5 = 0 and the width is 300 / 0.5 = 600. The circular drawable then shows
        // the area under the finger inside the helper window.
        eraserBackground = RoundedBitmapDrawableFactory.create(getResources(),
                Bitmap.createBitmap(getMergedBitmap(),
                        (int) ((xT - eraserSize / 2f) / imageHolder.getScaleX()),
                        (int) ((yT - eraserSize / 2f) / imageHolder.getScaleY()),
                        (int) (eraserSize / imageHolder.getScaleX()),
                        (int) (eraserSize / imageHolder.getScaleY())));
        eraserBackground.setCircular(true);
        eraserHelperLayout.setBackground(eraserBackground);
    }


    @Override
    public void onViewFocused(View focusedView) {
        // The combined scale is passed on so that content sizes track the on-screen zoom after a
        // view takes focus.
        contentHolder.setMainImageScaleFactor(contentHolder.getScaleX() * imageHolder.getScaleX());

        // The Pair from getTextInFocusParams holds typeface first and colour second, so the two
        // values are swapped to fit the callback's argument order.
        if (listener != null) {
            if (focusedView instanceof RasterContentView) {
                Pair<ImageRequest, String> data = contentHolder.getRasterInFocusParams();
                listener.onRasterSelected(data.first, data.second);
            } else if (focusedView instanceof TextContentView) {
                Pair<Typeface, Integer> data = contentHolder.getTextInFocusParams();
                listener.onTextStyleChanged(data.second, data.first);
            }
        }
    }

    @Override
    public void onError(Exception e) { }

    /**
     * Creates a raster view only when none has focus. A request that differs from the focused
     * raster's current one clears that raster first, while the same request keeps the existing
     * layer before its source is set.
     */
    public void addRasterLayer(String source, ImageRequest request) {
        if (contentHolder.getRasterViewInFocus() == null) {
            contentHolder.addRasterView();
        }

        if (isDifferentSource(contentHolder.getRasterContentViewImageProvider(), request))
            contentHolder.clearRasterInFocus();

        contentHolder.setRasterSource(request, source);
    }

    /**
     * Stores the typeface for the new view that commitNewText may add, empties the editor, raises
     * the soft keyboard and dims everything else with the blackout layer.
     */
    public void beginTextEdit(Typeface initialTypeface) {
        fontTypeface = initialTypeface;
        newText.setText("");
        newText.setVisibility(View.VISIBLE);
        newText.requestFocus();
        inputMethodManager.showSoftInput(newText, InputMethodManager.SHOW_IMPLICIT);

        setBlackoutVisible(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        moveDetector = new com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector(getActivity(), new MoveListener());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        rotationDetector = new com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector(getActivity(), new RotationListener());
    }

    @Override
    public void onViewTapped(View tappedView) {
        if (tappedView instanceof TextContentView) {
            listener.onEditStarted();
            editSelectedText();
        }
    }

    @Override
    public void onItemRemoved() {
        listener.onEditDone();
    }

    @Override
    public int getOffsetY() {
        return imageHolder.getBordersDependentYposition();
    }

    /**
     * Divides the on-screen size by the holder's scale to get content pixels. Without a focused
     * raster it returns early and eraserRadius keeps its previous value.
     */
    public void setEraserSize(int eraserSize) {
        if (contentHolder.getRasterViewInFocus() == null) return;

        eraserRadius = (int) (eraserSize / imageHolder.getScaleX());

        contentHolder.getRasterViewInFocus().setEraserSize(eraserRadius);
    }

    public void setTextColor(int textColor) {
        contentHolder.setTextColor(textColor);
    }

    @Override
    public boolean isToolMode() {
        return ((EditActivity) getActivity()).isCustomContentAllowed();
    }

    public boolean undoStroke() {
        return contentHolder.undoStrokeInFocus();
    }

    @Override
    public void onBackgroundClick() {
        listener.onNextStep();
    }

    /**
     * Locking only fades the focused view's buttons, and does nothing when no view has focus.
     */
    public void setFocusedViewLocked(boolean isLocked) {
        if (contentHolder.getViewInFocus() == null) return;

        contentHolder.getViewInFocus().fadeButtons(isLocked);
    }

    /**
     * Passes the index of the nearest lower layer that overlaps to moveViewTo; nothing changes
     * when no lower layer overlaps.
     */
    public final void moveFocusedViewAboveOverlap() {
        EditableContentView view = getViewInFocus();
        if (view == null) return;

        int index = findIntersectingLayerIndex(view);
        if (index != -1) contentHolder.moveViewTo(view, index);
    }

    public void setBlackoutVisible(boolean visible) {
        blackoutLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Focus is cleared and the keyboard is hidden while the editor is still visible, and only then
     * is it set GONE. New text gets the stored typeface, which is then reset to DEFAULT so the
     * next new text starts from the default unless beginTextEdit sets another.
     */
    public void commitNewText() {
        newText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(newText.getWindowToken(), 0);
        newText.setVisibility(View.GONE);
        TextContentView currentView = contentHolder.getTextViewInFocus();

        setBlackoutVisible(false);
        // If the text is empty, an edited view (hidden in editSelectedText) is removed, as its
        // text was cleared.
        if (!hasNewText() && currentView != null) contentHolder.removeView(currentView);
        // hasNewText checks the untrimmed length, so the text is trimmed only after this test.
        if (!hasNewText()) return;

        String string = newText.getText().toString().trim();
        if (currentView == null) {
            contentHolder.addTextView(string, fontTypeface);
            fontTypeface = Typeface.DEFAULT;
        } else {
            currentView.setVisibility(View.VISIBLE);
            currentView.setText(string);
        }
    }

    /**
     * The watermark button shows only in watermark mode when custom content is not allowed. The
     * holder is scaled to fit the available height, capped at 1, and moved so its scaled top edge
     * lands at getBottomBound under the default centre pivot. With bounds 1500 and 200 and a
     * holder 1600 pixels high, scale = 1300 / 1600 = 0.8125 and translationY = 200 - 0.1875 * 1600
     * / 2 = 50.
     */
    public void setWatermarkMode(boolean watermarkMode) {
        watermarkButton.setVisibility(watermarkMode && !((EditActivity) getActivity()).isCustomContentAllowed() ? View.VISIBLE : View.GONE);

        if (watermarkMode) {
            stateStack.push(new ContentInitTransformer(lockedViews));
            final float availableHeight = listener.getTopBound() - listener.getBottomBound();

            float scale = availableHeight / imageHolder.getMeasuredHeight();
            imageHolder.animate()
                    .scaleX(scale > 1 ? 1 : scale)
                    .scaleY(scale > 1 ? 1 : scale)
                    .translationX(0)
                    .translationY(listener.getBottomBound() - (1 - scale) * imageHolder.getMeasuredHeight() / 2)
                    .start();
            watermarkButton.bringToFront();
            stateStack.push(new ContentInitTransformer(lockedViews));
        } else {
            // Leaving the mode pops a ContentInitTransformer on top, animates the holder back to
            // full size and pops once more unless the base ImageTransformer is already on top.
            if (stateStack.peek() instanceof ContentInitTransformer) stateStack.pop();

            imageHolder.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .translationX(0).translationY(imageHolder.computeVerticalPosition(imageHolder.getHeight()))
                    .start();
            if (!(stateStack.peek() instanceof ImageTransformer)) stateStack.pop();
        }
    }

    /**
     * Returns null when no raster layer has focus.
     */
    public ColorAdjustment getRasterState() {
        RasterContentView view = contentHolder.getRasterViewInFocus();
        if (view != null) return view.getState();
        else return null;
    }

    /**
     * Enabling pushes and disabling pops without checking the top, so calls must come in pairs or
     * the pop removes another mode's transformer.
     */
    public void setEraserMode(boolean eraserMode) {
        contentHolder.setEraserMode(eraserMode);

        if (eraserMode) stateStack.push(new ContentHolderTransformer(lockedViews));
        else stateStack.pop();
    }

    /**
     * Returns the drawing cache of imageHolder, enabled in onCreateView, which holds the photo
     * with its content layers.
     */
    public Bitmap getMergedBitmap() {
        imageHolder.buildDrawingCache();
        imageHolder.destroyDrawingCache();
        return imageHolder.getDrawingCache();
    }

    /**
     * Unlocking pops only when an IdleTransformer is on top, so a repeated unlock leaves the stack
     * as it is.
     */
    public void setSelectionMode(boolean locked) {
        if (locked)
            stateStack.push(new IdleTransformer(lockedViews));
        else if (stateStack.peek() instanceof IdleTransformer)
            stateStack.pop();
    }

    /**
     * The capture is taken while the watermark drawable is set, and the locked drawable is
     * restored afterwards.
     */
    public Bitmap captureWatermarkFreeBitmap() {
        watermarkButton.setImageResource(R.drawable.watermark);
        Bitmap bitmap = getMergedBitmap();
        watermarkButton.setImageResource(R.drawable.watermark_locked);
        return bitmap;
    }

    /**
     * Builds a white sheet the size of the photo, draws the content layers on it at alpha 180 of
     * 255 (about 71%), then multiplies the sheet onto a mutable copy of the photo. White leaves
     * the photo unchanged under multiply, so only content darkens it. Temporary bitmaps are
     * recycled once drawn. Nothing happens before the photo has loaded.
     */
    public void setMergedPreviewVisible(boolean visible) {
        if (visible) {
            if (resultImage.getDrawable() == null) return;

            Bitmap mainImageBitmap = ((BitmapDrawable) resultImage.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

            Canvas mergedImage = new Canvas(mainImageBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            Bitmap mergedImagePreviewBitmap = Bitmap.createBitmap(resultImage.getWidth(),
                    resultImage.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas mergedImagePreviewCanvas = new Canvas(mergedImagePreviewBitmap);
            mergedImagePreviewCanvas.drawColor(Color.WHITE);

            contentHolder.buildDrawingCache();
            Bitmap contentAlphaHolder = contentHolder.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            contentHolder.destroyDrawingCache();

            Paint p = new Paint();
            p.setAlpha(180);
            mergedImagePreviewCanvas.drawBitmap(contentAlphaHolder, 0, 0, p);
            contentAlphaHolder.recycle();

            mergedImage.drawBitmap(mergedImagePreviewBitmap, 0, 0, paint);
            mergedImagePreviewBitmap.recycle();

            mergedImagePreview.setImageBitmap(mainImageBitmap);
            mergedImagePreview.setAlpha(1f);
        } else {
            mergedImagePreview.setAlpha(0f);
            mergedImagePreview.setImageBitmap(null);
        }
    }

    /**
     * Any layer at all in contentHolder counts as an unsaved change.
     */
    public boolean hasUnsavedChanges() {
        return contentHolder.hasChildren();
    }

    /**
     * True only for a focused view that reports it can scale.
     */
    public boolean hasFocusedEditable() {
        return contentHolder.getViewInFocus() != null && contentHolder.getViewInFocus().canScale();
    }

    /**
     * Counts whitespace, so text of only spaces counts as new text here.
     */
    public boolean hasNewText() {
        return newText.getText().length() != 0;
    }

    @Override
    public void onGlobalLayout() {
        if (imageHolder.getMeasuredWidth() == 0) return;

        resultImage.setAlpha(0f);

        RequestCreator creator = com.squareup.picasso.provider.PicassoProvider.get().load(imageUri);
        // The image is requested at screen size to bound memory. When it is done, this fragment
        // receives the callback onSuccess().
        creator.resize(screenSize.x, screenSize.y);
        creator.centerInside();
        creator.into(resultImage, this);

        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * The image width minus four content margins: 1080 - 4 * 16 = 1016 for a 16 pixel margin.
     */
    private int getEditableWidth() {
        return resultImage.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.editable_content_margin) * 4;
    }

    private EditableContentView getViewInFocus() {
        return contentHolder.getViewInFocus();
    }

    @OnClick(R.id.watermark)
    void onWatermarkClicked() {
        if (listener != null) listener.onWatermarkTapped();
    }

    /**
     * Must run before the first transformer is pushed, because every transformer gets this shared
     * set.
     */
    private void registerLockedViews() {
        lockedViews.add(imageHolder);
        lockedViews.add(contentHolder);
    }

    public void deselectAll() {
        contentHolder.clearContentFocus();
    }

    public void removeFocusedView() {
        if (getViewInFocus() != null) {
            contentHolder.removeView(getViewInFocus());
        }
    }

    /**
     * Pops until an ImageTransformer is on top, which relies on the base pushed in onCreateView.
     */
    private void popToBaseTransformer() {
        while(!(stateStack.peek() instanceof ImageTransformer)) {
            stateStack.pop();
        }
    }

    /**
     * The begin and end flags tell the transformer where a pinch starts and ends. Returning true
     * from onScale marks each event as handled, so each scale factor is relative to the previous
     * event, not to the start of the pinch.
     */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            stateStack.peek().onScaleGesture(detector.getScaleFactor(), false, false);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            stateStack.peek().onScaleGesture(detector.getScaleFactor(), true, false);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            stateStack.peek().onScaleGesture(detector.getScaleFactor(), false, true);
        }
    }

    /**
     * Passes only the change in angle since the last event.
     */
    private final class RotationListener extends com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector detector) {
            stateStack.peek().onRotate(detector.getRotationDegreesDelta());
            return true;
        }
    }

    /**
     * Passes the focus point's change since the last event, flagged as begin, end or neither, like
     * the scale listener.
     */
    private final class MoveListener extends com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMoveBegin(com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector detector) {
            stateStack.peek().onPan(detector.getFocusDelta().x, detector.getFocusDelta().y, true, false);
            return true;
        }

        @Override
        public void onMoveEnd(com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector detector) {
            stateStack.peek().onPan(detector.getFocusDelta().x, detector.getFocusDelta().y, false, true);
        }

        @Override
        public boolean onMove(com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector detector) {
            stateStack.peek().onPan(detector.getFocusDelta().x, detector.getFocusDelta().y, false, false);
            return true;
        }
    }

    /**
     * Pushes a zoom transformer, which exitEditingMode later removes along with any other mode
     * transformers.
     */
    public void enterPreviewState() {
        stateStack.push(new ContentZoomTransformer(lockedViews));
    }

    public void exitEditingMode() {
        // Clears focus, then unwinds to the base ImageTransformer, so preview, eraser, selection
        // and watermark transformers are all dropped at once.
        deselectAll();
        popToBaseTransformer();
    }

    /**
     * Implemented by the host context, which onAttach casts to this type. getTopBound and
     * getBottomBound supply the vertical positions used to place the image.
     */
    public interface EditCallbacks {
        void onTextStyleChanged(int textColor, Typeface typeface);
        void onRasterSelected(ImageRequest imageProvider, String source);
        void onPreviewToggled(boolean visible);
        void onEditDone();
        void onImageLaidOut(int imageBottom);
        void onNextStep();
        int getBottomBound();
        void onEditStarted();
        void onWatermarkTapped();
        int getTopBound();
    }

    public void sendAnalytics() {
        // contentHolder is null before ButterKnife binds it and after unbind in onDestroyView, so
        // nothing is sent then.
        if (contentHolder == null) return;

        FontManager fontManager = FontManager.getInstance(getContext());

        // Each text or raster layer logs two events: a section event, then a font or pack event.
        // Other children hit continue and log nothing.
        for (int i = 0, count = contentHolder.getChildCount(); i < count; ++i) {
            View view = contentHolder.getChildAt(i);
            String category = null;
            String event = null;
            String label = null;

            if (view instanceof TextContentView) {
                category = "sections";
                event = "section";
                label = "Text";
                TattooApp.logEvent(category, event, label);

                category = "fonts";
                event = "font";
                label = fontManager.getName(((TextContentView) view).getTypeface());
            } else if (view instanceof RasterContentView) {
                RasterContentView rasterView = (RasterContentView) view;

                category = "sections";
                event = "section";
                // Layers whose source is "custom" are labelled as the user's own layer; all other
                // sources count as a regular layer.
                label = rasterView.getSource().equals("custom") ? "Own layer" : "Layer";
                TattooApp.logEvent(category, event, label);

                category = "packs";
                event = "pack";
                label = rasterView.getSource();
            } else continue;
            TattooApp.logEvent(category, event, label);
        }
    }
}
