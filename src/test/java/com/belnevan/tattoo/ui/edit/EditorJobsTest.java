/*
 * Drives EditActivity the way a user does and checks what the user would see: the photo, content
 * layers, the text tool, adjustments, eraser, sharing and purchases. The steps come from Editor's
 * helpers: open waits for the photo and the stored pack list, addLayer picks from the six-image
 * strip, touch sends finger gestures, and idle runs the main looper. Paid tools count as blocked
 * when purchaseFlows rises and no tool fragment opens. buy records a purchase and idles so the
 * editor can refresh its locks. Native graphics mode gives real pixels, which the eraser checks
 * read through pixel.
 */
package com.belnevan.tattoo.ui.edit;

import static com.belnevan.tattoo.ui.edit.Editor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.billing.BillingManager;
import com.belnevan.tattoo.ui.adapter.ContentViewHolder;
import com.belnevan.tattoo.ui.adapter.SourceViewHolder;
import com.belnevan.tattoo.ui.edit.activity.EditActivity;
import com.belnevan.tattoo.ui.edit.fragment.EraserFragment;
import com.belnevan.tattoo.ui.edit.fragment.RasterAdjustmentFragment;
import com.belnevan.tattoo.ui.edit.fragment.RasterGridFragment;
import com.belnevan.tattoo.ui.edit.fragment.SharingFragment;
import com.belnevan.tattoo.ui.edit.fragment.TextColorFragment;
import com.belnevan.tattoo.ui.main.MainActivity;
import com.belnevan.tattoo.util.FontManager;
import com.belnevan.tattoo.view.ContentFrameLayout;
import com.belnevan.tattoo.view.RasterContentView;
import com.belnevan.tattoo.view.TextContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/** The editor's tasks, each tried the way a user does it in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    /** The gallery photo opens the editor, shows, zooms and pans; back asks only with layers. */
    @Test
    public void editorShowsZoomsAndPansThePhoto() throws Exception {
        // The file Uri's jpg extension must map to a MIME type for the picked photo to be
        // accepted.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_gallery).performClick();
        // The gallery button starts a pick for result, and the test answers that same intent with
        // the photo.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        // After the result, MainActivity starts EditActivity, and that intent opens the editor.
        EditActivity editor = open(shadowOf(main).getNextStartedActivity());
        assertNotNull(((ImageView) editor.findViewById(R.id.result_image)).getDrawable());

        View holder = editor.findViewById(R.id.image_holder);
        View screen = editor.findViewById(R.id.edit_fragment_layout);
        // Two fingers on one line move from 100 px apart to 260 px apart, a pinch-out of 2.6 times
        // the starting span, so the holder scale must grow past 1.2.
        touch(screen, new float[] {100, 200, 200, 200}, new float[] {50, 200, 250, 200}, new float[] {20, 200, 280, 200});
        assertTrue(holder.getScaleX() > 1.2f);
        // One finger moves 90 px left, so the holder pans left.
        touch(screen, new float[] {150, 200}, new float[] {100, 200}, new float[] {60, 200});
        assertTrue(holder.getTranslationX() < -20);

        // With no layers nothing can be lost, so back finishes at once.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        EditActivity withLayer = open();
        addLayer(withLayer, 0);
        // The action button confirms the new layer, which is what makes back ask first.
        click(withLayer, R.id.button_action);
        withLayer.onBackPressed();
        assertFalse(withLayer.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(withLayer.getString(R.string.changes_will_be_lost),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the loss finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(withLayer.isFinishing());
    }

    /** Pack tabs and strip, lock on paid content, a tap adds then swaps, the pack grid. */
    @Test
    public void layersToolAddsAndSwapsPackImages() throws Exception {
        EditActivity editor = open();
        RasterContentView layer = addLayer(editor, 0);
        RecyclerView tabs = editor.findViewById(R.id.raster_sources);
        RecyclerView strip = editor.findViewById(R.id.edit_controls_items_list);
        // One tab per pack: dotwork and tribal.
        assertEquals(2, tabs.getAdapter().getItemCount());
        ViewGroup content = editor.findViewById(R.id.content_holder);
        assertEquals(1, content.getChildCount());
        assertEquals("dotwork", layer.getSource());
        // Strip positions 0 to 2 hold the free dotwork images, with no lock.
        assertEquals(View.GONE, ((ContentViewHolder) strip.findViewHolderForAdapterPosition(0)).lock.getVisibility());
        // Positions 3 to 5 hold tribal images; that pack is paid, so they show a lock.
        assertEquals(View.VISIBLE, ((ContentViewHolder) strip.findViewHolderForAdapterPosition(3)).lock.getVisibility());

        Object first = layer.getImageProvider();
        tapItem(strip, 1);
        assertEquals(1, content.getChildCount());
        // Tapping another item while the layer is selected swaps its image instead of adding a
        // second layer.
        assertNotEquals(first, layer.getImageProvider());

        click(editor, R.id.button_extra_action);
        RasterGridFragment grid = fragment(editor, RasterGridFragment.class);
        RecyclerView gridList = grid.getView().findViewById(R.id.raster_grid);
        // The grid lists all six pack images once they are loaded.
        idleUntil(() -> gridList.getAdapter().getItemCount() == 6);
        // Position 4 is a tribal image. The tap closes the grid and swaps the selected layer's
        // image, which fades because the pack is paid and not bought.
        tapItem(gridList, 4);
        assertNull(fragment(editor, RasterGridFragment.class));
        assertEquals(1, content.getChildCount());
        assertEquals("tribal", layer.getSource());
        assertTrue(layer.getImageProvider().isFading());
    }

    /** A pack tab tapped while its image still loads is ignored. */
    @Test
    public void packTabTappedWhileLoadingIsIgnored() throws Exception {
        EditActivity editor = open();
        // The click is followed by one idle only, so the tab images are still loading when the tab
        // is touched.
        editor.findViewById(R.id.tool_layers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = editor.findViewById(R.id.raster_sources);
        View button = ((SourceViewHolder) tabs.findViewHolderForAdapterPosition(0)).button;
        // A one-finger tap on the tab before it can respond.
        touch(button, new float[] {5, 5});
        // There is no assertion; the test passes if neither the early touch nor this tap throws.
        tapItem(tabs, 0);
    }

    /** Move, scale, rotate, layer down; adjust and eraser ask for the purchase. */
    @Test
    public void layerMovesScalesRotatesGoesDownAndLocksPaidTools() throws Exception {
        EditActivity editor = open();
        RasterContentView bottom = addLayer(editor, 0);
        // Confirms the first layer so the second is added above it, at index 1.
        click(editor, R.id.button_action);
        RasterContentView top = addLayer(editor, 1);
        ViewGroup content = editor.findViewById(R.id.content_holder);
        assertEquals(1, content.indexOfChild(top));
        View screen = editor.findViewById(R.id.edit_fragment_layout);

        float x = top.getTranslationX();
        // One finger drags 40 px right; the layer follows within 1 px.
        touch(screen, new float[] {160, 200}, new float[] {180, 220}, new float[] {200, 240});
        assertEquals(x + 40, top.getTranslationX(), 1);
        int width = top.getLayoutParams().width;
        // Spreading two fingers from 80 px apart to 280 px apart widens the layer.
        touch(screen, new float[] {120, 300, 200, 300}, new float[] {60, 300, 260, 300}, new float[] {20, 300, 300, 300});
        assertTrue(top.getLayoutParams().width > width);
        // The second finger drops 60 px while 100 px from the first, turning the line by about 31
        // degrees, so the rotation exceeds 20.
        touch(screen, new float[] {100, 300, 200, 300}, new float[] {100, 300, 200, 330}, new float[] {100, 300, 200, 360});
        assertTrue(top.getRotation() > 20);

        panel(editor, R.id.right_controls_panel_layer_down_btn).performClick();
        // Layer down runs through the main looper, so the test waits until the top layer reaches
        // index 0.
        idleUntil(() -> content.indexOfChild(top) == 0);
        assertEquals(1, content.indexOfChild(bottom));

        panel(editor, R.id.right_controls_panel_adjust_btn).performClick();
        idle();
        panel(editor, R.id.right_controls_panel_eraser).performClick();
        idle();
        // Unbought, adjust and eraser each start one purchase flow and open no fragment.
        assertEquals(2, purchaseFlows());
        assertNull(fragment(editor, RasterAdjustmentFragment.class));
        assertNull(fragment(editor, EraserFragment.class));
        assertTrue(shows(panel(editor, R.id.right_controls_panel_eraser).getBackground(), R.drawable.btn_eraser_locked));
    }

    /** The colour adjustment (done saves, close restores) and the eraser (size, strokes, undo). */
    @Test
    public void paidLayerAdjustsColoursAndErases() throws Exception {
        EditActivity editor = open();
        // A dotwork image, so any change below comes from the purchase and not the pack.
        RasterContentView layer = addLayer(editor, 1);
        buy();
        ImageView image = (ImageView) layer.getChildAt(0);

        panel(editor, R.id.right_controls_panel_adjust_btn).performClick();
        idle();
        RasterAdjustmentFragment adjustment = fragment(editor, RasterAdjustmentFragment.class);
        View controls = adjustment.getView();
        for (int id : new int[] {R.id.adj_red_level, R.id.adj_green_level, R.id.adj_blue_level, R.id.adj_hue, R.id.adj_alpha, R.id.adj_brightness}) {
            assertNotNull(controls.findViewById(id));
        }
        // Selects the alpha control, which the shared seek bar then drives.
        controls.findViewById(R.id.adj_alpha).performClick();
        idle();
        slide(controls.findViewById(R.id.image_adj_seekbar), 0.25f);
        assertNotNull(image.getColorFilter());
        // Done keeps the adjustment in the layer state; alpha at a quarter of the track reads
        // below 100.
        click(editor, R.id.button_action);
        int savedAlpha = layer.getState().getAlpha();
        assertTrue(savedAlpha < 100);
        // A copy, so later changes to the state cannot alter the saved matrix.
        ColorMatrix saved = new ColorMatrix(layer.getState().getMatrix());

        panel(editor, R.id.right_controls_panel_adjust_btn).performClick();
        idle();
        controls = fragment(editor, RasterAdjustmentFragment.class).getView();
        controls.findViewById(R.id.adj_red_level).performClick();
        idle();
        // A second session moves red so the shown filter differs from the saved one.
        slide(controls.findViewById(R.id.image_adj_seekbar), 0.9f);
        ColorMatrix shown = new ColorMatrix();
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(shown);
        assertNotEquals(saved, shown);
        // Closing with up restores the saved filter and alpha and dismisses the fragment.
        click(editor, R.id.button_up);
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(shown);
        assertEquals(saved, shown);
        assertEquals(savedAlpha, layer.getState().getAlpha());
        assertNull(fragment(editor, RasterAdjustmentFragment.class));

        panel(editor, R.id.right_controls_panel_eraser).performClick();
        idle();
        SeekBar size = fragment(editor, EraserFragment.class).getView().findViewById(R.id.eraser_seekbar);
        View screen = editor.findViewById(R.id.edit_fragment_layout);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The centre in window coordinates, because the gesture goes to the edit screen rather
        // than the image.
        float cx = at[0] + image.getWidth() / 2f;
        float cy = at[1] + image.getHeight() / 2f;
        // The colour at the centre before any erasing, used to confirm what undo restores.
        int ink = pixel(image, 0);
        // A small brush clears the centre row but not the point 12 px below.
        slide(size, 0.05f);
        touch(screen, new float[] {cx - 20, cy}, new float[] {cx, cy}, new float[] {cx + 20, cy});
        assertEquals(0, pixel(image, 0));
        assertEquals(ink, pixel(image, 12));
        // A larger brush along the same path reaches 12 px below too.
        slide(size, 0.6f);
        touch(screen, new float[] {cx - 20, cy}, new float[] {cx, cy}, new float[] {cx + 20, cy});
        assertEquals(0, pixel(image, 12));
        // Each up undoes one stroke, latest first: the first restores the point 12 px below, and
        // the second restores the centre.
        click(editor, R.id.button_up);
        assertEquals(ink, pixel(image, 12));
        assertEquals(0, pixel(image, 0));
        click(editor, R.id.button_up);
        assertEquals(ink, pixel(image, 0));
    }

    /** A back key in text entry after a tap on a layer, an adjustment tap without settings. */
    @Test
    public void textEntryAndAdjustmentIgnoreOtherContent() throws Exception {
        EditActivity editor = open();
        RasterContentView layer = addLayer(editor, 0);
        click(editor, R.id.button_action);
        click(editor, R.id.tool_text);
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        // A tap on the confirmed layer while the text tool is open.
        touch(editor.findViewById(R.id.edit_fragment_layout), new float[] {at[0] + 80, at[1] + 80});
        EditText field = editor.findViewById(R.id.new_text);
        field.setText("Hi");
        // Back before the IME handles it clears the typed text.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("", field.getText().toString());

        editor.onBackPressed();
        assertNull(((ContentFrameLayout) editor.findViewById(R.id.content_holder)).getViewInFocus());
        // An adjustment fragment opened with no layer selected.
        editor.beginFragmentTransaction(new RasterAdjustmentFragment()).commit();
        idle();
        // The alpha tap must not throw; there is no assertion.
        fragment(editor, RasterAdjustmentFragment.class).getView().findViewById(R.id.adj_alpha).performClick();
        idle();
    }

    /** The text tool types a text, font list and colour picker style it, a tap edits it; finishing is paid. */
    @Test
    public void textToolTypesStylesAndEditsText() throws Exception {
        EditActivity editor = open();
        click(editor, R.id.tool_text);
        EditText field = editor.findViewById(R.id.new_text);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText("Hello");
        // Confirming the typed text adds a text layer and gives it focus.
        click(editor, R.id.button_action);
        ContentFrameLayout content = editor.findViewById(R.id.content_holder);
        TextContentView text = (TextContentView) content.getViewInFocus();
        assertEquals("Hello", text.getText().toString());

        View controls = fragment(editor, TextColorFragment.class).getView();
        // Font list position 2 applies FontManager's typeface at index 2.
        tapItem(controls.findViewById(R.id.edit_controls_items_list), 2);
        assertSame(FontManager.getInstance(editor).getTypefaces()[2], text.getTypeface());
        int color = text.getTextColor();
        View picker = controls.findViewById(R.id.text_color_picker);
        // A drag along the picker's top edge, from a third to half its width, picks a new colour.
        touch(picker, new float[] {picker.getWidth() / 3f, 2}, new float[] {picker.getWidth() / 2f, 2});
        assertNotEquals(color, text.getTextColor());

        // Tapping the text reopens entry with its current words.
        text.performClick();
        idle();
        assertEquals("Hello", field.getText().toString());
        field.setText("Hello again");
        click(editor, R.id.button_action);
        assertEquals("Hello again", text.getText().toString());
        // Editing changes the same view, with no second layer added.
        assertEquals(1, content.getChildCount());

        // Unbought, the done button shows its locked drawable.
        assertTrue(shows(((ImageView) editor.findViewById(R.id.button_action)).getDrawable(), R.drawable.btn_action_done_locked));
        click(editor, R.id.button_action);
        // Finishing unbought starts a purchase flow and leaves the tools hidden.
        assertEquals(1, purchaseFlows());
        assertEquals(View.GONE, editor.findViewById(R.id.editor_tools).getVisibility());
        buy();
        assertTrue(shows(((ImageView) editor.findViewById(R.id.button_action)).getDrawable(), R.drawable.btn_action_done));
        // Once bought, done finishes and the tools show again.
        click(editor, R.id.button_action);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_tools).getVisibility());
        assertEquals(1, content.getChildCount());
    }

    /** Own image is paid; once bought, the picked image becomes a "custom" layer with the idle panel. */
    @Test
    public void ownImageIsPaidThenAddedAsLayer() throws Exception {
        EditActivity editor = open();
        click(editor, R.id.tool_custom_content);
        assertEquals(1, purchaseFlows());
        // Unbought, no picker is started.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        buy();
        ImageView tool = editor.findViewById(R.id.tool_custom_content);
        assertTrue(shows(tool.getDrawable(), R.drawable.btn_custom_content));
        click(editor, R.id.tool_custom_content);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The started intent is a chooser wrapping a GET_CONTENT request for any image.
        Intent wanted = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
        assertEquals("image/*", wanted.getType());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo()));
        idle();

        RasterContentView layer = (RasterContentView) ((ContentFrameLayout) editor.findViewById(R.id.content_holder)).getViewInFocus();
        // A picked image becomes a layer whose source is "custom".
        assertEquals("custom", layer.getSource());
        idleUntil(() -> ((ImageView) layer.getChildAt(0)).getDrawable() != null);
        // Bought, adjust shows its unlocked drawable and the eraser opens its fragment.
        assertTrue(shows(panel(editor, R.id.right_controls_panel_adjust_btn).getBackground(), R.drawable.btn_adjust));
        panel(editor, R.id.right_controls_panel_eraser).performClick();
        idle();
        assertNotNull(fragment(editor, EraserFragment.class));
    }

    /** Sharing shows the watermark, counts the attempt, shares through a chooser and saves a JPEG. */
    @Test
    public void sharingSharesAndSavesTheMergedImage() throws Exception {
        EditActivity editor = open();
        addLayer(editor, 1);
        // The first click confirms the layer and the second opens sharing, which counts one
        // attempt in the default preferences.
        click(editor, R.id.button_action);
        click(editor, R.id.button_action);
        View watermark = editor.findViewById(R.id.watermark);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(editor)
                .getInt("com.belnevan.tattoo.ui.edit.fragment.EditFragment.SHARING_ATTEMPT", 0));

        View sharing = fragment(editor, SharingFragment.class).getView();
        sharing.findViewById(R.id.btn_standard_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(stream.getPath()));
        View holder = editor.findViewById(R.id.image_holder);
        // The shared image is the merged holder at the holder's width.
        assertEquals(holder.getWidth(), shared.getWidth());

        Locale locale = Locale.getDefault();
        // Locale is process-wide, so it is restored straight after the save to leave other code
        // and tests unaffected.
        Locale.setDefault(Locale.JAPAN); // dates read like 2024/01/05
        sharing.findViewById(R.id.btn_save_locally).performClick();
        Locale.setDefault(locale);
        // Exactly one JPEG lands in Pictures/Tattoo.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tattoo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(saved[0]), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved image keeps the holder's height.
        assertEquals(holder.getHeight(), options.outHeight);

        watermark.performClick();
        idle();
        // Tapping the watermark starts a purchase flow.
        assertEquals(1, purchaseFlows());
        click(editor, R.id.button_up);
        // Leaving sharing hides the watermark; opening sharing again counts a second attempt.
        assertEquals(View.GONE, watermark.getVisibility());
        click(editor, R.id.button_action);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(editor)
                .getInt("com.belnevan.tattoo.ui.edit.fragment.EditFragment.SHARING_ATTEMPT", 0));
    }

    /** Billing connects with a price, an unpaid flow ends without purchase, a purchase refreshes the editor. */
    @Test
    public void purchaseUnlocksThePaidFeatures() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        // The price is read from the billing client when BillingManager is created.
        assertEquals("$1.99", billing.getPrice());
        EditActivity editor = open();
        addLayer(editor, 0);
        panel(editor, R.id.right_controls_panel_adjust_btn).performClick();
        idle();
        // Adjust on an unbought layer starts a flow, but nothing is bought.
        assertEquals(1, purchaseFlows());
        assertFalse(billing.isPurchased());
        click(editor, R.id.button_action);
        click(editor, R.id.button_action);
        View watermark = editor.findViewById(R.id.watermark);
        assertEquals(View.VISIBLE, watermark.getVisibility());

        buy();
        assertTrue(billing.isPurchased());
        // The purchase hides the watermark of the open sharing screen without reopening it.
        assertEquals(View.GONE, watermark.getVisibility());
        click(editor, R.id.button_up);
        assertTrue(shows(((ImageView) editor.findViewById(R.id.tool_custom_content)).getDrawable(), R.drawable.btn_custom_content));
        addLayer(editor, 0);
        // After the purchase, a new layer's adjust and eraser buttons show unlocked and adjust
        // opens its fragment.
        assertTrue(shows(panel(editor, R.id.right_controls_panel_adjust_btn).getBackground(), R.drawable.btn_adjust));
        assertTrue(shows(panel(editor, R.id.right_controls_panel_eraser).getBackground(), R.drawable.btn_eraser));
        panel(editor, R.id.right_controls_panel_adjust_btn).performClick();
        idle();
        assertNotNull(fragment(editor, RasterAdjustmentFragment.class));
    }

    /** Colour of the image's pixel {@code dy} pixels below its centre, as drawn. */
    private static int pixel(ImageView image, int dy) {
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into an offscreen bitmap, so filters and erasing are included. Erased
        // pixels read 0, fully transparent.
        image.draw(new Canvas(bitmap));
        return bitmap.getPixel(image.getWidth() / 2, image.getHeight() / 2 + dy);
    }
}
