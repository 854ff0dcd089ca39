/*
 * Checks the state the application's start-up leaves: a billing manager with a price and no
 * purchase, a CrashCountingHandler as the default uncaught-exception handler, the pack list copied
 * into the files directory, and a pack thumbnail that loads through its ImageRequest.
 */
package com.belnevan.tattoo;

import static com.belnevan.tattoo.ui.main.MainActivityTest.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.belnevan.tattoo.billing.BillingManager;
import com.belnevan.tattoo.model.InAppsParser;
import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.util.CrashCountingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** What TattooApp.onCreate leaves behind (TestTattooApp runs it before the test). */
@RunWith(RobolectricTestRunner.class)
public class TattooAppTest {

    /**
     * Any exception, such as a missing or partly written file, yields null, so a polling caller
     * sees no match and tries again instead of failing.
     */
    private static InAppsSet parse(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new InAppsParser().parse(in);
        } catch (Exception e) {
            return null; // not (fully) written yet
        }
    }

    @Test
    public void startSetsUpBillingCrashCountingAndStoresThePackList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(BillingManager.getInstance().getPrice().isEmpty());
        assertFalse(BillingManager.getInstance().isPurchased());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashCountingHandler);

        File cache = new File(app.getFilesDir(), "in-apps.json");
        // The bucket root comes from the tattoo.s3.root system property and falls back to
        // stubs/s3; the expected pack list is read straight from that file.
        InAppsSet bucket = parse(new File(System.getProperty("tattoo.s3.root", "stubs/s3"), "tattoomobileapp/v4/in-apps.json"));
        assertFalse(bucket.getPacks().isEmpty());
        // The cached copy may not exist yet when the test runs, so until() polls until its parsed
        // content equals the bucket's.
        assertTrue(until(() -> bucket.equals(parse(cache))));

        // The app's Picasso loads a pack thumbnail from the bucket.
        ImageView tab = new ImageView(app);
        // Takes the first pack's thumbnail request, narrowed to width 64, and loads it into a bare
        // ImageView; a drawable appearing shows the load finished.
        bucket.getPacks().values().iterator().next().thumbnail.withWidth(64).load(tab, null, null);
        assertTrue(until(() -> tab.getDrawable() != null));
    }
}
