package com.belnevan.tattoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belnevan.tattoo.R;

/**
 * A layer of the editor: its content sits inset by the editable content margin, and while focused
 * a frame is drawn around the content with a delete button on the frame's top-left corner.
 * Moves, scales and rotates through the content holder's gestures.
 *
 * The scale factor is how much the content holder is scaled on screen; the inset, the button and
 * the frame are divided by it so they keep their size on screen, and moves given in screen pixels
 * are divided by it to become translation in the holder.
 */
public abstract class EditableContentView extends FrameLayout {
    private final int margin;
    private final float frameWidth;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AppCompatImageButton deleteButton;
    private View content;
    private int inset;
    private float scaleFactor = 1f;
    private boolean focused;
    private OnItemActionListener callbacks;

    public EditableContentView(Context context) {
        super(context);
        margin = getResources().getDimensionPixelSize(R.dimen.editable_content_margin);
        inset = margin;
        frameWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                getResources().getDisplayMetrics());

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(frameWidth);

        deleteButton = new AppCompatImageButton(context);
        deleteButton.setImageResource(R.drawable.btn_action_close);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setBackground(null);
        deleteButton.setPadding(0, 0, 0, 0);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(v -> {
            if (callbacks != null) {
                callbacks.onItemAction(EditableContentView.this);
            }
        });
    }

    /**
     * Adds the view that shows this layer's content, under the delete button.
     */
    protected void setContent(View content, int width, int height) {
        // Call once, before setScaleFactor, which reads the content's layout params.
        this.content = content;
        LayoutParams params = new LayoutParams(width, height, Gravity.CENTER);
        params.setMargins(inset, inset, inset, inset);
        addView(content, params);
        // Added last so it draws over the content. It is twice the inset in size, so its centre
        // sits on the frame's corner.
        addView(deleteButton, new LayoutParams(inset * 2, inset * 2, Gravity.TOP | Gravity.START));
    }

    /**
     * Space between this view's edge and its content, in this view's own pixels.
     */
    protected int getInset() {
        return inset;
    }

    /**
     * Called after the inset changed with the scale factor, so a layer of fixed size can keep its
     * content size.
     */
    protected void onInsetChanged(int oldInset) {
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        int oldInset = inset;
        // Example: margin 24 at scale 2 gives inset 12 and a 24 px button, which show on screen as
        // 24 and 48, the same as at scale 1.
        inset = Math.round(margin / scaleFactor);
        // Example: 1.5 dp at scale 2 becomes 0.75 dp in this view, still 1.5 dp on screen.
        framePaint.setStrokeWidth(frameWidth / scaleFactor);

        LayoutParams contentParams = (LayoutParams) content.getLayoutParams();
        contentParams.setMargins(inset, inset, inset, inset);
        content.setLayoutParams(contentParams);

        LayoutParams buttonParams = (LayoutParams) deleteButton.getLayoutParams();
        buttonParams.width = inset * 2;
        buttonParams.height = inset * 2;
        deleteButton.setLayoutParams(buttonParams);

        // Runs after the new params are set, with the previous inset for comparison.
        onInsetChanged(oldInset);
        invalidate();
    }

    /**
     * Shows or hides the frame and the delete button.
     */
    public void setFocus(boolean focus) {
        focused = focus;
        // The frame follows focused in dispatchDraw, hence the invalidate.
        deleteButton.setVisibility(focus ? View.VISIBLE : View.GONE);
        invalidate();
    }

    /**
     * Fades the buttons out and disables them while the layer is locked for a tool (eraser,
     * adjustment), and brings them back when it is unlocked.
     */
    public void fadeButtons(boolean fade) {
        // Disabling stops clicks at once while the fade still runs; visibility is untouched, so
        // the faded button keeps its space.
        deleteButton.setEnabled(!fade);
        deleteButton.animate().alpha(fade ? 0f : 1f).start();
    }

    /**
     * @param dx horizontal move in screen pixels
     * @param dy vertical move in screen pixels
     */
    public void moveBy(float dx, float dy) {
        // Example: a 30 px drag at scale factor 2 adds 15 to the translation.
        setTranslationX(getTranslationX() + dx / scaleFactor);
        setTranslationY(getTranslationY() + dy / scaleFactor);
    }

    /**
     * Multiplies the content size by factor, for example 1.1 makes it a tenth larger.
     */
    public abstract void scaleBy(float factor);

    /**
     * Takes a rotation gesture's delta in degrees, positive for a clockwise turn of the fingers
     * (as View rotation counts), so the layer turns with the fingers.
     */
    public void rotateBy(float degrees) {
        setRotation(getRotation() + degrees);
    }

    /**
     * Whether this layer needs the purchase to be kept: the content holder lets an unpaid user
     * switch away from a focused layer only when this is false, and the mask panel locks its
     * done and cancel buttons while it is true.
     */
    public abstract boolean canScale();

    public void setCallbacks(OnItemActionListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (focused) {
            // The stroke lies just outside the content.
            float edge = inset - framePaint.getStrokeWidth() / 2;
            // Example: inset 12 with a 2 px stroke centres the line at 11, so it covers 10 to 12
            // and ends at the content edge.
            canvas.drawRect(edge, edge, getWidth() - edge, getHeight() - edge, framePaint);
        }
        // The frame is drawn first, so the content and the button paint over it where they
        // overlap.
        super.dispatchDraw(canvas);
    }

    public interface OnItemActionListener {
        void onItemAction(View view);
    }
}
