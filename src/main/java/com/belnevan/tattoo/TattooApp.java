package com.belnevan.tattoo;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnevan.tattoo.model.AmazonInAppsManager;
import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.util.CameraFileCreator;
import com.belnevan.tattoo.util.CrashCountingHandler;
import com.belnevan.tattoo.util.billing.BillingManager;

import i.a.a_2;

public class TattooApp extends Application {

    private static FirebaseAnalytics analytics;

    private void loadInAppsHolder() {
        AmazonInAppsManager.getInstance(this).getInAppsHolder()
                .b(h.s.a_2.c())
                .a(inAppsSet -> {
                    // The loaded set is not used here.
                }, a_2::a);
    }

    /**
     * Requires onCreate to have run, since analytics is null before that. With a null value the
     * event is logged with no bundle.
     */
    public static void logEvent(final String event, final String extra, final String value) {
        Bundle bundle = null;

        if (value != null) {
            bundle = new Bundle();
            bundle.putString(extra, value);
        }

        analytics.a(event, bundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the billing manager
        BillingManager.init(this);

        // Initialize Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // Install the app's uncaught exceptions handler.
        final Context appContext = getApplicationContext();
        // Installed before the Crashlytics setup, which may install its own handler on top of this
        // one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashCountingHandler(appContext));

        // Initialize Crashlytics before the logging tree
        d.a.a.a.c_2.a(this, new com.crashlytics.android.a_2());

        // Forward log calls to Crashlytics
        a_2.a(new a_2.b_2() {
            // Throwables are sent as exceptions and the message is dropped; only calls without a
            // throwable log priority, tag and message.
            @Override protected void a(int priority, String tag, String message, Throwable thr) {
                if (thr != null) {
                    com.crashlytics.android.a_2.a(thr);
                    return;
                }
                com.crashlytics.android.a_2.a(priority, tag, message);
            }
        });

        // Init Pushwoosh SDK
        com.pushwoosh.c_2.f().d();

        // Apply an empty VM policy
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Uses the application context so the singleton does not hold this object past its
        // lifetime.
        CameraFileCreator.getInstance(getApplicationContext()).init();

        PicassoImageRequest.init(appContext);

        // Disable MD5 validation of S3 object downloads
        System.setProperty("com.amazonaws.services.s3.disableGetObjectMD5Validation", "true");

        // Fetch Amazon in-apps.
        loadInAppsHolder();
    }

    @Override
    public void onTerminate() {
        // onTerminate is not called on real devices, so this release cannot be relied on.
        BillingManager.getInstance().release();

        super.onTerminate();
    }
}
