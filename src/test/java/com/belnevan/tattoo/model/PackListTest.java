/*
 * Tests AmazonInAppsManager's pack list: the copy in the app's files dir, the 30-minute fetch
 * throttle, JSON storage and what the presenters deliver. getInAppsHolder emits the cached set
 * first, then a freshly fetched one when the static lastRequestTimestamp is older than the
 * throttle. lastFetchAgo moves that timestamp back through reflection. bucketJson serves a chosen
 * pack list from a new bucket folder. Each test first waits for the fetch the app starts on
 * launch, so the cache file exists before the test changes anything. restoreBucket clears the
 * bucket property after every test.
 */
package com.belnevan.tattoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.amazonaws.services.s3.AmazonS3Client;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.presenter.content.ContentPresenter;
import com.belnevan.tattoo.presenter.content.PacksPresenter;
import com.belnevan.tattoo.ui.edit.views.ResourceMapCallback;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The pack list from the bucket: cache, throttle, JSON round trip and the presenters. */
@RunWith(RobolectricTestRunner.class)
public class PackListTest {

    private static final File BUCKET_JSON = new File("stubs/s3/tattoomobileapp/v4/in-apps.json");
    /**
     * Milliseconds, the unit of lastRequestTimestamp and System.currentTimeMillis.
     */
    private static final long MINUTE = 60 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the manager stores the pack list in and reads back on start.
     */
    private final File cacheFile = new File(app.getFilesDir(), "in-apps.json");

    @After
    public void restoreBucket() {
        System.clearProperty(AmazonS3Client.ROOT_PROPERTY);
    }

    @Test
    public void cachedCopyComesFirstThenAFreshOneAtMostEveryThirtyMinutes() throws Exception {
        AmazonInAppsManager manager = afterStartupFetch();
        // Right after the start-up fetch, only the cached set is emitted.
        assertEquals(1, holders(manager).size());
        // 29 minutes is still inside the 30-minute throttle, so no fetch happens.
        lastFetchAgo(29 * MINUTE);
        assertEquals(1, holders(manager).size());

        // Requires the bucket file to spell the flag exactly as "paid": true. Every paid pack
        // becomes free, so the fresh set can be told apart from the cached one.
        bucketJson(new String(Files.readAllBytes(BUCKET_JSON.toPath()), StandardCharsets.UTF_8)
                .replace("\"paid\": true", "\"paid\": false"));
        // 31 minutes passes the throttle, so this subscription fetches.
        lastFetchAgo(31 * MINUTE);
        List<InAppsSet> sets = holders(manager);
        // Cached set first, fresh set second.
        assertEquals(2, sets.size());
        assertTrue(sets.get(0).getPacks().get("tribal").isPaid());
        assertFalse(sets.get(1).getPacks().get("tribal").isPaid());
        // An unchanged pack keeps its earlier object; the fresh set is stored back in the cache file.
        assertSame(sets.get(0).getPacks().get("dotwork"), sets.get(1).getPacks().get("dotwork"));
        // The fresh set has replaced the file's contents.
        assertEquals(sets.get(1), new InAppsParser().parse(new FileInputStream(cacheFile)));
        // That success starts the throttle again.
        assertEquals(1, holders(manager).size());
    }

    @Test
    public void failedFetchOrUnreadableCacheDoNotStopTheNextFetch() throws Exception {
        AmazonInAppsManager manager = afterStartupFetch();
        // A truncated array makes parsing fail.
        bucketJson("{\"packs\": [");
        lastFetchAgo(31 * MINUTE);
        try {
            // toBlocking rethrows the stream's error as a RuntimeException.
            holders(manager);
            fail("a broken pack list must fail the fetch");
        } catch (RuntimeException expected) {
        }
        // An empty pack list is no set: the held one and its cache file stay.
        bucketJson("");
        // With an empty pack list, only the held set is emitted, and its cache file is left as it
        // was.
        InAppsSet held = holders(manager).get(0);
        assertEquals(held, new InAppsParser().parse(new FileInputStream(cacheFile)));
        System.clearProperty(AmazonS3Client.ROOT_PROPERTY);
        // With the property cleared the fetch succeeds again and yields two sets. The failed and
        // empty fetches did not restart the throttle.
        assertEquals(2, holders(manager).size());

        // A new start with an unreadable cache file still fetches, and stores a good copy.
        Field instance = AmazonInAppsManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Dropping the singleton makes getInstance build a new manager, as on a fresh start.
        instance.set(null, null);
        // Unreadable cache contents.
        Files.write(cacheFile.toPath(), "garbage".getBytes(StandardCharsets.UTF_8));
        lastFetchAgo(31 * MINUTE);
        List<InAppsSet> sets = holders(AmazonInAppsManager.getInstance(app));
        // The unreadable cache contributes nothing, so only the fetched set arrives, and it
        // overwrites the garbage file.
        assertEquals(1, sets.size());
        assertEquals(sets.get(0), new InAppsParser().parse(new FileInputStream(cacheFile)));
    }

    @Test
    public void packJsonRoundTripsAndPaidPackImagesFade() throws Exception {
        InAppsSet bucket = new InAppsParser().parse(new FileInputStream(BUCKET_JSON));
        // storeInCache writes the parsed bucket set to cacheFile.
        afterStartupFetch().storeInCache(bucket);

        // Comparing parsed JSON trees ignores whitespace, so this checks that serialising keeps
        // every value.
        assertEquals(JsonParser.parseReader(new FileReader(BUCKET_JSON)), JsonParser.parseReader(new FileReader(cacheFile)));
        InAppsSet stored = new InAppsParser().parse(new FileInputStream(cacheFile));
        assertEquals(bucket, stored);
        // Pack order from the bucket file survives the round trip.
        assertEquals(Arrays.asList("dotwork", "tribal"), new ArrayList<>(stored.getPacks().keySet()));
        for (ResourceSet pack : stored.getPacks().values()) {
            for (PicassoImageRequest image : pack.getResources()) {
                // An image fades exactly when its pack is paid.
                assertEquals(pack.isPaid(), image.isFading());
            }
        }
    }

    @Test
    public void presentersDeliverBundledContentThenThePacks() throws Exception {
        afterStartupFetch();
        List<List<Pair<ImageRequest, String>>> strips = new ArrayList<>();
        List<Map<String, ResourceSet>> tabs = new ArrayList<>();
        // ContentPresenter hands each list of strip pairs to strips; the test expects two
        // deliveries.
        new ContentPresenter(app, strips::add).loadContent();
        new PacksPresenter(new ResourceMapCallback() {
            @Override
            public void onResourceSetsLoaded(Map<String, ResourceSet> resourceSets) {
                tabs.add(resourceSets);
            }

            @Override
            public void onPairsLoaded(List<Pair<ImageRequest, String>> pairList) {
            }
        }, app).observePacks();
        // Waits until both strips and at least one tab map have arrived, for at most 60 rounds of
        // sleeping and idling the main looper.
        for (int i = 0; i < 60 && (strips.size() < 2 || tabs.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        // Two deliveries: the bundled content first, then the pack images.
        assertEquals(2, strips.size());
        // The first delivery is exactly what LocalContentManager supplies.
        assertEquals(LocalContentManager.getInstance(app).getContent().toBlocking().single(), strips.get(0));
        List<String> packOfEach = new ArrayList<>();
        for (Pair<ImageRequest, String> pair : strips.get(1)) {
            packOfEach.add(pair.second);
        }
        // The second pairs each image with its pack name: three per pack, in pack order.
        assertEquals(Arrays.asList("dotwork", "dotwork", "dotwork", "tribal", "tribal", "tribal"), packOfEach);
        assertEquals(Arrays.asList("dotwork", "tribal"), new ArrayList<>(tabs.get(0).keySet()));
    }

    /** The manager once the app's own start-up fetch (cache miss, then the bucket) has ended. */
    private AmazonInAppsManager afterStartupFetch() throws InterruptedException {
        AmazonInAppsManager manager = AmazonInAppsManager.getInstance(app);
        // Polls up to 100 times at 50 ms, about 5 s, without running the main looper, for the
        // manager's first cached set.
        for (int i = 0; i < 100 && manager.getCachedInAppsHolder().toBlocking().firstOrDefault(null) == null; i++) {
            Thread.sleep(50);
        }
        // The start-up fetch must have written the cache file, which later steps compare against.
        assertTrue(cacheFile.exists());
        return manager;
    }

    private static List<InAppsSet> holders(InAppsManager manager) {
        // toList gathers every emission until completion, so the holder stream must complete for
        // this call to return.
        return manager.getInAppsHolder().toList().toBlocking().single();
    }

    private static void lastFetchAgo(long millis) throws ReflectiveOperationException {
        Field timestamp = AmazonInAppsManager.class.getDeclaredField("lastRequestTimestamp");
        timestamp.setAccessible(true);
        // A past time stored in the static field makes the throttle see the last fetch as that
        // long ago.
        timestamp.set(null, System.currentTimeMillis() - millis);
    }

    private void bucketJson(String json) throws IOException {
        // A new folder per call, so one JSON never overwrites another's bucket.
        File root = tmp.newFolder();
        File file = new File(root, "tattoomobileapp/v4/in-apps.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The manager reads v4/in-apps.json under the tattoomobileapp bucket below this root.
        System.setProperty(AmazonS3Client.ROOT_PROPERTY, root.getPath());
    }
}
