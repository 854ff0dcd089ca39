/*
 * Sets up a device with storage permission and a camera app before starting the launcher activity.
 * It then waits for the start screen's background image and draws the whole window into a PNG. The
 * order matters: the environment is prepared first, the activity is started and run through its
 * lifecycle, and the looper is advanced until the image arrives, all before anything is drawn.
 */
package com.belnevan.tattoo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: `mvn test -Dtest=StartScreen`. Robolectric starts the application
 * that the manifest names, then the manifest's launcher activity, as a phone with a camera app
 * and storage permission would, and writes what the screen shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void writeStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the camera entry are both set up before the activity is built,
        // because setup() takes it through create, start and resume straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE makes a query for that intent find
        // one activity; without it, Robolectric's package manager resolves none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // The launch intent comes from the manifest's launcher entry, so the test starts whichever
        // activity that entry names, loading its class by name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launch.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ImageView background = activity.findViewById(R.id.background_view);
        // Polls up to 100 times until the background drawable is set. Each pass sleeps 50 ms of
        // real time, then advances the main looper by 250 ms, so the wait lasts at most about 5 s
        // of real time. If the image never loads, the loop simply ends and the screen is captured
        // without it.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        View root = activity.getWindow().getDecorView();
        // setup() has already laid out the decor view, so its width and height give the bitmap
        // size; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Start screen written to " + out.getAbsolutePath());
    }
}
