/*
 * Draws a horizontal hue gradient with a white ring at the current color, and turns touches into
 * colors. onSizeChanged sets bounds and drops the cached gradient bitmap; onDraw rebuilds the
 * bitmap if needed and places the ring at pointFromColor. onTouchEvent records touchPoint on down
 * and clears it on up, and handleTouch maps the event through colorFromTouch. Each handled touch
 * and each setColor call notifies the listener and redraws. Drawing and touch handling need
 * onSizeChanged to have run first, since bounds is null before that.
 */
package com.belnevan.tattoo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnevan.tattoo.R;

public class ColorPickerView extends View {
    /**
     * Static, so it is shared by all instances and set again by each constructor.
     */
    private static float density = 1.0f;
    private Paint gradientPaint;
    private Paint strokePaint;
    private RectF bounds;
    private Bitmap pickerBitmap;
    private Point touchPoint;
    private int color;
    private OnColorChangedListener colorListener;
    private float trackerRadius;

    public interface OnColorChangedListener {
        public void onColorChanged(View v, int color);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Base radius, which initDensity scales to 18px at a density of 2; setTrackerRadius takes
        // pixels without scaling.
        trackerRadius = 9;
        initDensity();
    }

    private int colorFromTouch(float x, float y) {
        RectF bounds = this.bounds;
        float width = bounds.width();
        float mainColorWidth = width;
        float height = getResources().getDimension(R.dimen.colorpicker_color_selection_area_height);

        // x is clamped to [0, width] only outside the bounds; bounds.left is 0, so inside x is
        // used as is.
        if (x < bounds.left) {
            x = 0;
        } else if (x > bounds.right) {
            x = width;
        }

        // Any y inside the view becomes 0, so only drags above the top edge change saturation and
        // value; depth is capped at the selection-area height.
        if (y > bounds.top) {
            y = 0;
        } else if (-y > height) {
            y = -height;
        }

        // x = hue
        float hue = 360f * x / mainColorWidth;
        // Hue runs right to left: with a width of 360, x = 90 gives hue 270.
        hue = 360f - hue;

        // distance above the top edge = sat/value
        float depth = -y;
        float sat;
        float val;

        // Depth is split into three bands of height/3: saturation falls 1 to 0, then rises 0 to 1,
        // then value falls 1 to 0. With height 300, depth 50 gives sat 0.5; depth 150 gives sat
        // 0.5; depth 250 gives sat 1, val 0.5.
        if (depth != 0 && depth > 0 && depth < height/3) {
            sat = 1-depth/(height/3);
            val = 1;
        } else if (depth != 0 && depth <= 2*height/3) {
            sat = (depth-height/3)/(height/3);
            val = 1;
        } else if (depth != 0 && depth > 2*height/3) {
            sat = 1;
            val = 1 - (depth-2*height/3)/(height/3);
        } else {
            sat = 1;
            val = 1;
        }

        return Color.HSVToColor(new float[] { hue, sat, val });
    }

    private Point pointFromColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        RectF bounds = this.bounds;
        final float width = bounds.width();
        final float height = bounds.height();

        Point point = new Point();
        point.x = (int) (width - (hsv[0] * width / 360) + bounds.left);
        // Uses the view height: with a height of 200, sat 1 and val 0.5 give y 150; sat 0.5 gives
        // y 50.
        point.y = (int) (hsv[1] == 1 ? (height - ((double) height/2*hsv[2])) : ((double) height/2*hsv[1]));

        return point;
    }

    private void drawPicker(Canvas canvas) {
        final RectF bounds = this.bounds;
        final float width = bounds.width();
        final float height = bounds.height();
        // Its 360 colors run from hue 359 down to 0 across the width, matching the reversed hue in
        // colorFromTouch.
        LinearGradient mainGradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.top, buildHueColors(), null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(mainGradient);

        // The gradient bitmap is built once per size and reused; onSizeChanged drops it.
        if (pickerBitmap == null) {
            // Bitmap dimensions are truncated to whole pixels.
            pickerBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas bCanvas = new Canvas(pickerBitmap);
            bCanvas.drawRect(bounds, gradientPaint);
        }

        canvas.drawBitmap(pickerBitmap, 0, 0, new Paint());

        // draw color tracker at current color position
        final Point point = pointFromColor(color);
        canvas.drawCircle(point.x, point.y, trackerRadius, strokePaint);
    }

    /**
     * Only acts when a down was recorded and its x was strictly inside the bounds; the color comes
     * from the current event's position.
     */
    private boolean handleTouch(MotionEvent event) {
        if (touchPoint == null) {
            return false;
        }

        if (touchPoint.x > bounds.left && touchPoint.x < bounds.right ) {
            color = colorFromTouch(event.getX(), event.getY());
            return true;
        }

        return false;
    }

    private int[] buildHueColors() {
        int[] hue = new int[360];
        for (int i = hue.length-1, j = 0; i >= 0; --i, ++j) {
            hue[j] = Color.HSVToColor(new float[] { i, 1,  1 });
        }

        return hue;
    }

    private void initDensity() {
        density = getContext().getResources().getDisplayMetrics().density;
        trackerRadius *= density;
        initPaints();
    }

    private void initPaints() {
        gradientPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density*2);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPicker(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bounds cover the whole view, and clearing the bitmap forces a rebuild at the new
        // size.
        bounds = new RectF();
        bounds.left = 0.0f;
        bounds.right = w - 0.0f;
        bounds.bottom = h - 0.0f;
        bounds.top = 0.0f;
        pickerBitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint = new Point((int) event.getX(), (int) event.getY());
                handled = handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = handleTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // touchPoint is cleared before handleTouch, so an up is never handled and falls
                // through to super.onTouchEvent.
                touchPoint = null;
                handled = handleTouch(event);
                break;
        }

        if (handled) {
            if (colorListener != null) {
                colorListener.onColorChanged(this, color);
            }
            invalidate();
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Notifies the listener even when the color is unchanged.
     */
    public void setColor(final int color) {
        this.color = color;
        invalidate();
        if (colorListener != null) {
            colorListener.onColorChanged(this, color);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorListener = listener;
    }

    public void setTrackerRadius(final float radius) {
        trackerRadius = radius;
    }
}
