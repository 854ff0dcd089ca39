/*
 * Tests the pack-image path through S3ImageInterceptor and DiskImageCache: downloads from a bucket
 * folder, an md5 check against the hash query, on-disk caching and offline reads. The bucket root
 * comes from the AmazonS3Client.ROOT_PROPERTY system property. useBucket points it at a new empty
 * temp folder, and restoreBucket clears it after each test. Offline is modelled by setting the
 * shadow ConnectivityManager's active network. The tests go offline and then empty the bucket, so
 * a later success can only come from the disk cache. Helpers build requests, report whether the
 * interceptor served a Uri, and wait on the main looper until a view shows a drawable.
 */
package com.belnevan.tattoo.imagecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.amazonaws.services.s3.AmazonS3Client;
import com.belnevan.tattoo.cloud.HttpClientFactory;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.image.request.ResourceImageRequest;
import com.belnevan.tattoo.model.InAppsParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.Request;

/** Pack images downloaded from the bucket, checked against their md5 key, cached on disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * A relative path, so tests must run with the module folder as working directory; the pack
     * list and the pack PNGs are read from here.
     */
    private static final File BUCKET = new File("stubs/s3/tattoomobileapp");
    /**
     * Pack image Uris are this prefix plus pack/name and a hash query, the form the interceptor
     * parses.
     */
    private static final String URL = "https://s3.amazonaws.com/tattoomobileapp/v4/packs/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreBucket() {
        // A system property lives for the whole JVM, so a bucket folder set in one test would
        // otherwise still be active in the next.
        System.clearProperty(AmazonS3Client.ROOT_PROPERTY);
    }

    @Test
    public void packImageIsDownloadedVerifiedCachedAndShownOffline() throws Exception {
        // Uses the first dotwork image from the real pack list, so its url and hash are exactly
        // what the app would request.
        PicassoImageRequest image = new InAppsParser()
                .parse(new FileInputStream(new File(BUCKET, "v4/in-apps.json")))
                .getPacks().get("dotwork").getResources().get(0);

        // The view is laid out 64 px square before loading, and the intrinsic width of 64 shows
        // the bitmap was resized to that target.
        ImageView strip = loadInto(image, 64);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(64, strip.getDrawable().getIntrinsicWidth());
        // The cache key is the url with the hash added by buildHashUri, the same Uri form the
        // interceptor looks up.
        assertTrue(new DiskImageCache(app).contains(S3ImageInterceptor.buildHashUri(Uri.parse(image.url), image.hash)));

        // Offline with an empty bucket, any further image must come from the disk cache.
        offline(null);
        useBucket();
        // A copy at 32 px gets a drawable 32 wide, so the cached bytes are decoded again for the
        // new size rather than reused at 64.
        ImageView layer = loadInto(image.copy(), 32);
        assertEquals(32, layer.getDrawable().getIntrinsicWidth());
        // So does a copy of the user's own image.
        loadInto(new ResourceImageRequest(Uri.fromFile(new File(BUCKET, "v4/packs/dotwork/1.png").getAbsoluteFile())).copy(), 32);
    }

    @Test
    public void downloadIsServedAndCachedOnlyWhenItsMd5MatchesTheHash() throws Exception {
        // The test expects this hash to match 1.png and not bad.png, which is a copy of 2.png
        // under another name.
        String hash = "00388be74c7e40ed5851878fd1a81606";
        // Inside the root the layout is bucket name, then the object key path.
        File packs = new File(useBucket(), "tattoomobileapp/v4/packs/dotwork");
        packs.mkdirs();
        Files.copy(new File(BUCKET, "v4/packs/dotwork/1.png").toPath(), new File(packs, "1.png").toPath());
        Files.copy(new File(BUCKET, "v4/packs/dotwork/2.png").toPath(), new File(packs, "bad.png").toPath());
        S3ImageInterceptor interceptor = interceptor();

        Uri good = Uri.parse(URL + "dotwork/1.png?hash=" + hash);
        // A match returns the file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(packs, "1.png").toPath()),
                interceptor.load(request(good)).body().bytes());
        // A verified download is also written to the disk cache under the hashed Uri.
        assertTrue(new DiskImageCache(app).contains(good));

        Uri mismatch = Uri.parse(URL + "dotwork/bad.png?hash=" + hash);
        // A body whose md5 differs from the hash is refused and never cached.
        assertFalse(served(interceptor, mismatch));
        assertFalse(new DiskImageCache(app).contains(mismatch));
        // An object missing from the bucket is refused too.
        assertFalse(served(interceptor, Uri.parse(URL + "dotwork/missing.png?hash=" + hash)));

        // Every download's temp file is gone, whatever the outcome.
        assertEquals(0, app.getCacheDir().listFiles((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void cacheHitIsServedOfflineAfterARestartWhileMissesNeedANetwork() throws Exception {
        // This first load succeeds and fills the disk cache, which the offline read below depends
        // on.
        Uri cached = Uri.parse(URL + "tribal/1.png?hash=d82f3a77a4c33b9283e2038c0a0a864d");
        byte[] original = interceptor().load(request(cached)).body().bytes();

        offline(null);
        useBucket();
        // A new interceptor (as after a restart) finds the entry on disk; the bucket is now empty.
        assertArrayEquals(original, interceptor().load(request(cached)).body().bytes());

        // An entry never fetched, so it can only be a cache miss.
        Uri other = Uri.parse(URL + "tribal/2.png?hash=200882469accecad2361bee09228d770");
        // Offline with an empty bucket, the miss fails.
        assertFalse(served(interceptor(), other));
        System.clearProperty(AmazonS3Client.ROOT_PROPERTY);
        // With the bucket property cleared, as in the first load that succeeded, a network that is
        // only CONNECTING is still treated as none and the miss is refused.
        offline(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(served(interceptor(), other));
        // No downloaded or cached image is left open.
        assertEquals(0, openImageFiles());
    }

    @Test
    public void cacheKeyKeepsLettersAndDigitsOfNameAndHashOnly() throws Exception {
        DiskImageCache cache = new DiskImageCache(app);
        // Stored under a key built from upper-case letters and punctuation, so the lookups below
        // show how the key is normalised.
        cache.put(Uri.parse("https://a.com/x/Rose-1.png?hash=AB12"), new ByteArrayInputStream(new byte[]{7}));

        // Host, folders, case and punctuation do not count; the name and the hash do.
        Uri same = Uri.parse("https://b.org/y/z/rose_1.PNG?hash=ab12");
        assertTrue(cache.contains(same));
        assertEquals(7, cache.openStream(same).read());
        // Changing only the hash or only the name gives a different key.
        assertFalse(cache.contains(Uri.parse("https://a.com/x/Rose-1.png?hash=AB13")));
        assertFalse(cache.contains(Uri.parse("https://a.com/x/Rose-2.png?hash=AB12")));

        // Long names are cut to a key the disk cache accepts; names alike that far share it.
        String longName = "https://a.com/" + "n".repeat(70);
        // The 70 n's put the differing letter and hash past the cut, so this entry and the b/2 Uri
        // share a key. getLength then reports the 1 byte stored here.
        cache.put(Uri.parse(longName + "a.png?hash=1"), new ByteArrayInputStream(new byte[]{9}));
        assertEquals(1, cache.getLength(Uri.parse(longName + "b.png?hash=2")));
    }

    private File useBucket() throws IOException {
        // Each call gives a fresh empty folder, so a bucket starts with no objects until the test
        // copies some in.
        File root = tmp.newFolder();
        System.setProperty(AmazonS3Client.ROOT_PROPERTY, root.getPath());
        return root;
    }

    /** The given network info (null = none) as the active network. */
    private void offline(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null removes the active network. A NetworkInfo that is not connected also counts
        // as offline for the interceptor.
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    private S3ImageInterceptor interceptor() {
        // A new interceptor holds no memory of earlier loads, so hits must come from the disk
        // cache. The third argument names the bucket folder under the root.
        return new S3ImageInterceptor(app, HttpClientFactory.getClient(app), "tattoomobileapp");
    }

    private static Request request(Uri uri) {
        return new Request.Builder().url(uri.toString()).build();
    }

    /** Whether the interceptor answers with the image; a miss offline or a refused download
     * throws IOException. */
    private static boolean served(S3ImageInterceptor interceptor, Uri uri) {
        try {
            // A response that is not successful also counts as not served.
            return interceptor.load(request(uri)).isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /** Files of this process open in the cache folder, the disk cache's own journals aside. */
    private long openImageFiles() throws IOException {
        // Canonical path, because the /proc fd links resolve to canonical targets and would not
        // match a symlinked cache path.
        String cacheDir = app.getCacheDir().getCanonicalPath();
        long open = 0;
        // Each entry in /proc/self/fd is a symlink to whatever an open descriptor points at. This
        // works only on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor can close between listing and reading its link; the resulting
                // IOException is swallowed and that entry skipped.
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                // Journal files are left out because the disk cache keeps its journal open on
                // purpose.
                if (target.startsWith(cacheDir) && !target.contains("journal")) open++;
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    private ImageView loadInto(ImageRequest image, int width) throws InterruptedException {
        ImageView view = new ImageView(app);
        // Laying out gives the view a size, which the image request uses as its target size.
        view.layout(0, 0, width, width);
        image.load(view, null, null);
        // Decoding runs off the main thread, so each round sleeps 50 ms of real time and then runs
        // 250 ms of main looper time so the result is delivered. At most 60 rounds, about 3 s of
        // real time.
        for (int i = 0; i < 60 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(view.getDrawable());
        return view;
    }
}
