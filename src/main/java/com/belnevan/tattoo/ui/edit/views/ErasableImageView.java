/*
 * Lets the user rub out parts of a bitmap image by drawing strokes that clear pixels. After
 * enableErasing takes the drawable's bitmap, handleTouch turns touches into paths in bitmap
 * coordinates. onDraw replays every stroke with a clearing paint onto a working copy, then
 * stretches that copy over the view. Undo and clear drop strokes and rebuild the working copy from
 * the source, so erased pixels return. Widths sit in a list parallel to the strokes, with one
 * extra trailing entry holding the width for the next stroke.
 */
package com.belnevan.tattoo.ui.edit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class ErasableImageView extends AppCompatImageView {
    /**
     * Strokes in touch order, in source-bitmap pixels; the last one may still be in progress.
     */
    private List<ErasePath> strokes = new ArrayList<>();
    /**
     * Between gestures this holds one more entry than strokes: one width per finished stroke plus
     * the trailing pending width. During a stroke the counts are equal, and the open stroke reads
     * the trailing width.
     */
    private List<Float> strokeWidths = new ArrayList<>();
    /**
     * Area covered by the latest segment, in bitmap pixels, used to limit the redraw.
     */
    private final RectF dirtyRect = new RectF();
    /**
     * Bitmap that erasing starts from. It is null until enableErasing and again after
     * setImageDrawable, and onDraw falls back to normal drawing while it is null.
     */
    public Bitmap sourceBitmap;
    private Paint erasePaint;
    /**
     * Previous touch point in bitmap pixels, where the next segment starts.
     */
    private float lastX;
    private float lastY;
    /**
     * Working copy that strokes clear pixels from; maskCanvas draws into it.
     */
    private Bitmap erasedBitmap;
    private Canvas maskCanvas;
    private boolean erasingEnabled;
    private Rect destRect = new Rect();

    private ErasePath currentStroke;

    public ErasableImageView(Context context) {
        super(context);
    }

    public ErasableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErasableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Grows the rect to include the point; on each axis at most one edge moves.
     */
    private void expandDirtyRect(float x, float y) {
        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        } else if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }
        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        } else if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }

    }

    /**
     * @param x point x position
     * @param y point y position
     */
    private void continueStroke(float x, float y) {
        // Resets the rect to span only this segment, from the last point to the new one, so each
        // invalidate covers just the new piece.
        initDirtyRect(x, y);
        expandDirtyRect(x, y);
        currentStroke.lineTo(x, y);
    }

    /**
     * @param x point x position
     * @param y point y position
     */
    private void initDirtyRect(float x, float y) {
        dirtyRect.left = Math.min(lastX, x);
        dirtyRect.right = Math.max(lastX, x);
        dirtyRect.top = Math.min(lastY, y);
        dirtyRect.bottom = Math.max(lastY, y);
    }

    /**
     * Makes a fresh working copy from sourceBitmap, bringing back every cleared pixel; onDraw then
     * reapplies the strokes still listed. Does nothing until both a drawable and a source bitmap
     * exist.
     */
    private void rebuildBitmap() {
        if (getDrawable() == null || sourceBitmap == null) {
            return;
        }
        if (erasedBitmap != null) {
            erasedBitmap.recycle();
        }
        // The copy is mutable, which a Canvas needs in order to draw into it.
        erasedBitmap = Bitmap.createBitmap(sourceBitmap).copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(erasedBitmap);
    }

    public void clearStrokes() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.clear();
        // Removes every width except the trailing pending one, keeping the chosen eraser width.
        // With three strokes, widths [50, 40, 40, 30] become [30].
        strokeWidths.subList(0, strokeWidths.size() - 1).clear();
        rebuildBitmap();
        invalidate();
    }

    public void handleTouch(MotionEvent event) {
        if (!erasingEnabled) {
            return;
        }
        // Scales view coordinates to bitmap pixels: on a 540-pixel-wide view over a 1080-pixel
        // bitmap, x 100 becomes 200.
        float x = event.getX() / this.getWidth() * this.sourceBitmap.getWidth();
        float y = event.getY() / this.getHeight() * this.sourceBitmap.getHeight();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
            case MotionEvent.ACTION_DOWN:
                // Down only starts a new path at the point; nothing is drawn yet, so no invalidate
                // follows.
                currentStroke = new ErasePath();
                strokes.add(currentStroke);
                currentStroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                continueStroke(x, y);
                // Duplicates the trailing width. The old entry now belongs to the finished stroke
                // and the copy becomes the next pending width, so [50] grows to [50, 50]. Up does
                // the same below.
                strokeWidths.add(strokeWidths.get(strokeWidths.size() - 1));
                break;
            case MotionEvent.ACTION_UP:
                continueStroke(x, y);
                strokeWidths.add(strokeWidths.get(strokeWidths.size() - 1));
                break;
            default:
                break;
        }

        if (action != MotionEvent.ACTION_DOWN) {
            // The trailing width, which is the width the segment just drawn uses.
            float maxWidth = strokeWidths.get(strokeWidths.size() - 1);
            float scaleX = (float) getWidth() / sourceBitmap.getWidth();
            float scaleY = (float) getHeight() / sourceBitmap.getHeight();
            // Pads the dirty rect by half the stroke width so round caps are repainted, and maps it
            // back from bitmap pixels to view pixels.
            invalidate((int) ((dirtyRect.left - maxWidth / 2) * scaleX), (int) ((dirtyRect.top - maxWidth / 2) * scaleY),
                    (int) ((dirtyRect.right + maxWidth / 2) * scaleX), (int) ((dirtyRect.bottom + maxWidth / 2) * scaleY));
        }

        // Stored after the switch so the next segment starts here; a down sets it too, anchoring
        // the first move.
        lastX = x;
        lastY = y;

    }

    public void setErasingEnabled(boolean erasingEnabled) {
        this.erasingEnabled = erasingEnabled;
        // Only enabling does setup; disabling just stops touch handling and keeps the strokes and
        // bitmaps.
        if (this.erasingEnabled) {
            enableErasing();
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Drops the newest stroke and the width just before the trailing one, which is that stroke's:
     * [50, 40, 30] with two strokes becomes [50, 30]. The rebuild brings back its cleared pixels.
     * Returns false when there are no strokes.
     */
    public boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        strokeWidths.remove(strokeWidths.size() - 2);
        rebuildBitmap();
        invalidate();
        return true;
    }

    public void enableErasing() {
        // Requires the current drawable to be a BitmapDrawable.
        sourceBitmap = Bitmap.createBitmap(((BitmapDrawable) getDrawable()).getBitmap());
        rebuildBitmap();
        // Initial pending width, in bitmap pixels; a later session keeps the pending width it has.
        if (strokeWidths.isEmpty())
            strokeWidths.add(50f);
        erasePaint = new Paint(Paint.DITHER_FLAG);
        erasePaint.setColor(Color.BLACK);
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes each stroke set covered pixels fully transparent instead of painting black.
        // Round caps and joins give rounded stroke ends.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // Replays all strokes each frame onto the working copy. The loop stops at the shorter
        // list, so an in-progress stroke is drawn with the trailing width.
        for (int i = 0; i < strokeWidths.size(); i++) {
            if (strokes.size() == i) {
                break;
            }
            erasePaint.setStrokeWidth(strokeWidths.get(i));
            ErasePath stroke = strokes.get(i);
            // A path holding only a move draws nothing, so a tap is erased as a dot that the round
            // cap makes circular.
            if (stroke.isSinglePoint()) {
                maskCanvas.drawPoint(stroke.getStartX(), stroke.getStartY(), erasePaint);
            } else {
                maskCanvas.drawPath(stroke, erasePaint);
            }
        }
        // Left and top stay 0, so the bitmap is stretched over the whole view using the drawable's
        // own paint.
        destRect.right = getWidth();
        destRect.bottom = getHeight();
        canvas.drawBitmap(erasedBitmap, null, destRect, ((BitmapDrawable) getDrawable()).getPaint());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While erasing, every touch is consumed so the view keeps getting the rest of the
        // gesture; otherwise touches pass on.
        if (erasingEnabled) {
            handleTouch(event);
            return true;
        } else {
            return false;
        }
    }

    public void setEraserWidth(float strokeWidth) {
        // Converts a width in view pixels to bitmap pixels: 20 on a 540-pixel view over a
        // 1080-pixel bitmap becomes 40. It replaces the trailing width, so it affects the stroke
        // in progress or the next one, never finished ones. enableErasing must run first.
        float relativeStrokeWidth = (float) sourceBitmap.getWidth() / getWidth();
        strokeWidth = strokeWidth * relativeStrokeWidth;
        strokeWidths.set(strokeWidths.size() - 1, strokeWidth);
        erasePaint.setStrokeWidth(strokeWidth);
        erasePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = null;
    }

    /**
     * Path that remembers its first moveTo point and whether any line was added, so a one-point
     * tap can still be drawn.
     */
    private static final class ErasePath extends Path {
        /**
         * -1 marks that no moveTo has happened yet; later moves leave the start unchanged.
         */
        private float startX = -1f;
        private float startY = -1f;
        private boolean singlePoint = true;

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public boolean isSinglePoint() {
            return singlePoint;
        }

        @Override
        public void lineTo(float x, float y) {
            super.lineTo(x, y);
            if (singlePoint) {
                singlePoint = false;
            }
        }

        @Override
        public void moveTo(float x, float y) {
            if (startX == -1f || startY == -1f) {
                startX = x;
                startY = y;
            }
            super.moveTo(x, y);
        }
    }
}
