/*
 * Drives the start activity under Robolectric and checks what it shows and starts: the support
 * prompt, the fading frames, the Instagram and poster links, the storage rationale, the gallery
 * pick and the camera capture. Each test seeds preferences, permissions or the package manager
 * before launching, since the activity reads them during setup. The tests then click, feed results
 * back through the shadow activity and read the intents, toasts and dialogs the activity leaves.
 * Background image loading is awaited with a bounded polling loop that also advances the main
 * looper.
 */
package com.belnevan.tattoo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The start screen, the gallery pick and the camera capture; the helpers serve the util tests too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Preference keys the activity reads; the tests write them before launching to choose whether
     * the support prompt shows, so each string has to match the app's key exactly as written.
     */
    public static final String SHARES = "com.belnevan.tattoo.ui.edit.fragment.EditFragment.SHARING_ATTEMPT";
    public static final String CRASHES = "com.belnevan.tatoo.utils.PreferencesLabels.CRASH_AMOUNT";
    public static final String DISABLED = "com.belnevan.tatoo.utils.RateDialog.RATE_DISABLED";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The application's default shared preferences, the store these keys are written to.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Grants the storage permission before setup, so the activity sees it when created and shows
     * no rationale; setup takes the activity through create, start and resume.
     */
    public static ActivityController<MainActivity> start(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static MainActivity launch(boolean storageGranted) {
        return start(storageGranted).get();
    }

    /** Clicks, then runs what the click posted (dialog handlers, ButterKnife's debounce reset). */
    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bounded wait for Picasso's and RxJava's background threads. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, each a real 50 ms sleep for the background threads and a 250 ms
        // advance of the main looper for what they post back; the last check is returned, so a
        // caller must assert on it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return condition.getAsBoolean();
    }

    public static String message(AlertDialog dialog) {
        // Reads the text of the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Bitmap frame(ImageView view) {
        // Null while the view holds no bitmap drawable, which the waits below treat as not loaded
        // yet.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Writes a blank image of the given size: PNG when the name ends in .png, otherwise JPEG at
     * quality 90, so names such as .gif or .txt hold JPEG data.
     */
    private static Uri image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(
                    file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private void assertOpensEditor(ShadowActivity shadow, Uri photo) {
        // Takes the next started intent and checks that it targets the editor with the picked Uri
        // in source_uri_extra.
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo, edit.getParcelableExtra("source_uri_extra"));
    }

    @Test
    public void startScreenShowsFramesInstagramPosterAndSupportPrompt() throws Exception {
        // Written before start because the activity checks the count during setup.
        prefs().edit().putInt(SHARES, 15).apply();
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // Support prompt after 15 sharing attempts.
        assertEquals(app.getString(R.string.rate_first_question, app.getString(R.string.app_name)), message(latestDialog()));

        // Both frames load; a repeat of the fade loads the next frame into the hidden view.
        ImageView background = activity.findViewById(R.id.background_view);
        ImageView fading = activity.findViewById(R.id.fading_view);
        View poster = activity.findViewById(R.id.poster_link);
        // Waits until both image views hold a bitmap and the poster link is visible; the first two
        // frames must differ.
        assertTrue(until(() -> frame(background) != null && frame(fading) != null && poster.getVisibility() == View.VISIBLE));
        Bitmap back = frame(background);
        Bitmap front = frame(fading);
        assertFalse(back.sameAs(front));
        // Setting the start time to now and asking for a transformation past offset plus duration
        // ends the fade without real waiting; afterwards one view must show a frame unlike both
        // earlier ones.
        Animation fade = fading.getAnimation();
        long now = SystemClock.uptimeMillis();
        fade.setStartTime(now);
        fade.getTransformation(now + fade.getStartOffset() + fade.getDuration() + 1, new Transformation());
        assertTrue(until(() -> Stream.of(frame(background), frame(fading)).anyMatch(
                f -> f != null && !f.sameAs(back) && !f.sameAs(front))));

        // Instagram: the tag is coloured, text and button open the page.
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.text_instagram)).getText();
        assertTrue(text.toString().endsWith("\n" + app.getString(R.string.instagram_tag)));
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(text.length() - 10, text.getSpanStart(span));
        assertEquals(0xFFAFAFAF, span.getForegroundColor());
        click(activity.findViewById(R.id.btn_instagram));
        click(activity.findViewById(R.id.text_instagram));
        // The two clicks each start a view intent, so two started intents are read, each aimed at
        // the instagram.com host.
        for (int i = 0; i < 2; i++) {
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("instagram.com", view.getData().getHost());
        }

        // Poster link: one click keeps it on this screen but a new start screen leaves it out;
        // the second click hides it at the next pause.
        click(poster);
        controller.pause().resume();
        assertEquals(View.VISIBLE, poster.getVisibility());
        // A second launch in the same test already sees the first click, so its link is invisible
        // once its frame has loaded.
        MainActivity next = launch(true);
        assertTrue(until(() -> frame(next.findViewById(R.id.fading_view)) != null));
        assertEquals(View.INVISIBLE, next.findViewById(R.id.poster_link).getVisibility());
        click(poster);
        controller.pause();
        assertEquals(View.GONE, poster.getVisibility());
    }

    @Test
    public void storageRationaleThenRefusalClosesTheApp() {
        MainActivity activity = launch(false);
        // Without the storage permission, the latest dialog is the rationale, and its positive
        // button makes the request.
        AlertDialog rationale = latestDialog();
        assertEquals(app.getString(R.string.permission_request_write_storage, app.getString(R.string.app_name)), message(rationale));
        click(rationale.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A granted result keeps the activity open; the same request answered with a denial
        // finishes it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportPromptNeedsSharesFewCrashesAndNoRefusal() {
        // Each case seeds shares, crashes and the refusal flag, then compares the count of shown
        // dialogs before and after a launch; launch grants storage, so the rationale never adds to
        // that count.
        Object[][] cases = {
                // shares, crashes, disabled, shown (3 crashes: CrashCountingHandlerTest)
                {15, 2, false, true},
                {14, 0, false, false},
                {15, 0, true, false},
        };
        for (Object[] c : cases) {
            // All three keys are written on every round, so no case's values carry into the next.
            prefs().edit().putInt(SHARES, (Integer) c[0]).putInt(CRASHES, (Integer) c[1]).putBoolean(DISABLED, (Boolean) c[2]).apply();
            int before = ShadowDialog.getShownDialogs().size();
            launch(true);
            assertEquals(java.util.Arrays.toString(c), c[3], ShadowDialog.getShownDialogs().size() > before);
        }
    }

    @Test
    public void galleryPhotoOpensEditorCancelIgnoredOthersToast() throws Exception {
        MainActivity activity = launch(true);
        ShadowActivity shadow = shadowOf(activity);
        click(activity.findViewById(R.id.btn_gallery));
        // The click starts a chooser for a result; the same start is also queued as a plain
        // started activity, and taking it here leaves that queue to the editor intents checked
        // below.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick starts nothing and shows no toast.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        File dir = app.getExternalFilesDir(null);
        // A JPEG and a PNG of 300 by 200 are both accepted and open the editor with the same Uri.
        for (String name : new String[]{"photo.jpg", "photo.png"}) {
            Uri photo = image(new File(dir, name), 300, 200);
            shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
            assertOpensEditor(shadow, photo);
        }

        // Each refused pick shows its toast and starts no editor: the .gif and .txt names, a code
        // other than RESULT_OK on a valid JPEG, a 500 by 100 image as too wide and a 100 by 500
        // image as too long.
        Object[][] refused = {
                {image(new File(dir, "anim.gif"), 300, 200), Activity.RESULT_OK, R.string.cannot_load_image},
                {image(new File(dir, "notes.txt"), 300, 200), Activity.RESULT_OK, R.string.cannot_load_image},
                {image(new File(dir, "ok.jpg"), 300, 200), Activity.RESULT_FIRST_USER, R.string.cannot_load_image},
                {image(new File(dir, "wide.jpg"), 500, 100), Activity.RESULT_OK, R.string.image_is_too_wide},
                {image(new File(dir, "tall.png"), 100, 500), Activity.RESULT_OK, R.string.image_is_too_long},
        };
        for (Object[] c : refused) {
            shadow.receiveResult(chooser, (Integer) c[1], new Intent().setData((Uri) c[0]));
            assertEquals(c[0].toString(), app.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
            assertNull(shadow.getNextStartedActivity());
        }
    }

    @Test
    public void cameraHiddenWithoutCameraAppElseCaptureOpensEditor() throws Exception {
        // With no activity resolving the capture intent, the camera button is GONE.
        assertEquals(View.GONE, launch(true).findViewById(R.id.btn_camera).getVisibility());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        // Registers a camera activity for the capture intent, so the next launch shows the button.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity activity = launch(true);
        ShadowActivity shadow = shadowOf(activity);
        View button = activity.findViewById(R.id.btn_camera);
        assertEquals(View.VISIBLE, button.getVisibility());

        click(button);
        // The capture asks for a result and names an output Uri; the test writes a 400 by 300
        // image at its path, as the camera would.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        image(new File(output.getPath()), 400, 300);
        // The result carries no data, so the editor opens with the output Uri the activity chose
        // before the capture.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertOpensEditor(shadow, output);

        // The start screen is recreated while the camera is in front; the photo still opens.
        ActivityController<MainActivity> controller = start(true);
        click(controller.get().findViewById(R.id.btn_camera));
        capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).getNextStartedActivity();
        output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(output.getPath()), 400, 300);
        // recreate replaces the activity, and the result goes to the new instance, which has to
        // keep the output Uri across recreation to open the editor with it.
        shadow = shadowOf(controller.recreate().get());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertOpensEditor(shadow, output);
    }
}
