package com.belnevan.tattoo;

import android.content.pm.ProviderInfo;

import com.android.billingclient.api.BillingClient;
import com.belnevan.tattoo.billing.BillingManager;
import com.belnevan.tattoo.model.AmazonInAppsManager;
import com.belnevan.tattoo.model.LocalContentManager;
import com.belnevan.tattoo.util.CameraFileCreator;
import com.belnevan.tattoo.util.FontManager;
import com.squareup.picasso.provider.PicassoContentProvider;
import com.squareup.picasso.provider.PicassoProvider;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of TattooApp (the "Test" + application class name rule). The
 * sandbox keeps static fields from one test to the next, while each test gets a new application,
 * so the app's singletons are cleared first. Then the manifest's PicassoContentProvider is
 * attached, as Android does before Application.onCreate (Robolectric leaves providers out), and
 * TattooApp.onCreate runs as it is.
 */
public class TestTattooApp extends TattooApp {

    @Override
    public void onCreate() {
        // Reset before super.onCreate, so TattooApp builds fresh singletons on this test's
        // application instead of reusing an earlier test's.
        clear(BillingManager.class, "instance", null);
        clear(AmazonInAppsManager.class, "INSTANCE", null);
        // Zero puts the last fetch far in the past, so an earlier test's throttle cannot skip this
        // start's fetch.
        clear(AmazonInAppsManager.class, "lastRequestTimestamp", 0L);
        clear(LocalContentManager.class, "INSTANCE", null);
        clear(FontManager.class, "instance", null);
        clear(CameraFileCreator.class, "instance", null);
        clear(PicassoProvider.class, "instance", null);
        // Purchases recorded by an earlier test would otherwise make this start look purchased.
        BillingClient.clearTestPurchases();

        // Attached before super.onCreate, the order Android uses, so the app's start already finds
        // the provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".picasso-provider";
        new PicassoContentProvider().attachInfo(this, info);

        super.onCreate();
    }

    /**
     * Writes a static field. The value must fit the field's type: null for references, a boxed
     * Long for the long. A renamed field fails as an AssertionError instead of leaving stale
     * state.
     */
    private static void clear(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
