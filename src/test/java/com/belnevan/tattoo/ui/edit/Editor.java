package com.belnevan.tattoo.ui.edit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.belnevan.tattoo.view.ContentFrameLayout;
import com.belnevan.tattoo.view.RasterContentView;
import org.robolectric.shadows.ShadowLog;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.activity.EditActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the editor tests: the photo MainActivity hands over, clicks, touches, idling. */
final class Editor {

    private Editor() {
    }

    /** A real 400x300 JPEG in the app's files, as a file Uri (what the gallery returns). */
    static Uri photo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // One flat colour at 400x300.
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        File file = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * EditActivity started with the intent MainActivity sends, once the photo shows and the pack
     * list that the app fetches at start has been stored.
     */
    static EditActivity open(Intent intent) {
        File packs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in-apps.json");
        // length() is 0 both while the file is missing and while it is empty.
        idleUntil(() -> packs.length() > 0);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.result_image);
        idleUntil(() -> image.getDrawable() != null);
        // One more idle for work posted after the photo appeared.
        idle();
        return activity;
    }

    static EditActivity open() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("source_uri_extra", photo()));
    }

    /** Runs the main looper (and with it Picasso's and RxJava's results) until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        // At most 100 rounds: about 5 s real time and 25 s of looper time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Checked again, since the loop can end on its count. The test stops here instead of going
        // on in a wrong state.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void click(EditActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Taps item {@code position} of the list once its image has loaded (it is clickable then). */
    static void tapItem(RecyclerView list, int position) {
        idleUntil(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Items become clickable only once their image has loaded.
            return holder != null && holder.itemView.isClickable();
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Sends one touch gesture: every step lists the positions {x0, y0, x1, y1...} of the fingers down. */
    static void touch(View target, float[]... steps) {
        // Every event of the gesture shares this start as its down time.
        long time = SystemClock.uptimeMillis();
        int fingers = 0;
        float[] last = null;
        for (float[] step : steps) {
            int count = step.length / 2;
            // Extra fingers go down one per event. The first is ACTION_DOWN; later ones are
            // POINTER_DOWN with the new pointer's index shifted in (the second finger is index 1).
            // Each event lists all fingers down so far.
            while (fingers < count) {
                int action = fingers == 0 ? MotionEvent.ACTION_DOWN
                        : MotionEvent.ACTION_POINTER_DOWN | (fingers << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                fingers++;
                target.dispatchTouchEvent(event(time, action, step, fingers));
            }
            // One move per step, 16 ms after the last.
            target.dispatchTouchEvent(event(time += 16, MotionEvent.ACTION_MOVE, step, count));
            last = step;
        }
        // Lifts fingers from the last index down to 1. Each POINTER_UP still lists the finger
        // being lifted, hence fingers + 1. At least one step is required, or last stays null.
        while (fingers > 1) {
            fingers--;
            target.dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_UP
                    | (fingers << MotionEvent.ACTION_POINTER_INDEX_SHIFT), last, fingers + 1));
        }
        // The last finger leaves with ACTION_UP.
        target.dispatchTouchEvent(event(time, MotionEvent.ACTION_UP, last, 1));
        idle();
    }

    private static MotionEvent event(long time, int action, float[] points, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, 0 first.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i * 2];
            coords[i].y = points[i * 2 + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static View panel(EditActivity activity, int id) {
        // Searched only inside the right controls panel.
        return ((ViewGroup) activity.findViewById(R.id.right_controls_panel)).findViewById(id);
    }

    /** The layers tool, then a tap on item {@code position} of the content strip. */
    static RasterContentView addLayer(EditActivity activity, int position) {
        click(activity, R.id.tool_layers);
        RecyclerView strip = activity.findViewById(R.id.edit_controls_items_list);
        // Waits for all 6 items of the strip before tapping.
        idleUntil(() -> strip.getAdapter().getItemCount() == 6);
        tapItem(strip, position);
        ContentFrameLayout content = activity.findViewById(R.id.content_holder);
        // The tapped item becomes the layer in focus.
        RasterContentView layer = (RasterContentView) content.getViewInFocus();
        idleUntil(() -> ((ImageView) layer.getChildAt(0)).getDrawable() != null);
        idle();
        return layer;
    }

    static <T extends Fragment> T fragment(EditActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Null when no fragment of the type is attached.
        return null;
    }

    /** Whether the drawable was loaded from the resource. */
    static boolean shows(Drawable drawable, int resId) {
        return shadowOf(drawable).getCreatedFromResId() == resId;
    }

    /** How many purchase flows the billing stand-in has launched (it logs each one). */
    static int purchaseFlows() {
        // Counts every log under that tag.
        return ShadowLog.getLogsForTag("BillingClient").size();
    }

    static void buy() {
        BillingClient.recordTestPurchase("com.belnevan.tattoo.ui.purchase.main_purchase");
        idle();
    }

    /** Drags along a seek bar from its start to the given fraction of its track. */
    static void slide(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // The fraction maps onto the track between the paddings. Width 300 with padding 20 on each
        // side and fraction 0.5 gives 20 + 0.5 × 260 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Three steps: the track start, halfway in x, then the target.
        touch(bar, new float[] {bar.getPaddingLeft(), y}, new float[] {x / 2, y}, new float[] {x, y});
    }
}
