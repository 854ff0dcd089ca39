/*
 * Sets up process-wide services when the application starts: billing, Firebase Analytics, a
 * default uncaught-exception handler, Crashlytics with a Timber tree that forwards log calls to
 * it, push registration, image loading and a background fetch of Amazon in-app data. The analytics
 * instance stored here backs the static logEvent, which can be called from anywhere once onCreate
 * has run.
 */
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
import com.belnevan.tattoo.billing.BillingManager;

import timber.log.Timber;

public class TattooApp extends Application {

    /**
     * Static so that logEvent works without an Application reference; it stays null until onCreate
     * assigns it.
     */
    private static FirebaseAnalytics analytics;

    /**
     * Subscribes on the io scheduler and ignores the result. Errors go to Timber.e, which reaches
     * Crashlytics only through the tree planted in onCreate, so this has to run after that plant.
     */
    private void loadInAppsHolder() {
        AmazonInAppsManager.getInstance(this).getInAppsHolder()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(inAppsSet -> {
                    // The loaded set is not used here.
                }, Timber::e);
    }

    public static void logEvent(final String event, final String extra, final String value) {
        // Stays null when value is null, so the event is sent with no parameters. Otherwise value
        // is stored under the key extra; for example, logEvent("share", "style", "anime") sends
        // one string parameter.
        Bundle bundle = null;

        if (value != null) {
            bundle = new Bundle();
            bundle.putString(extra, value);
        }

        // analytics is assigned in onCreate, so calling this before then fails on a null
        // reference.
        analytics.logEvent(event, bundle);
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
        Thread.setDefaultUncaughtExceptionHandler(new CrashCountingHandler(appContext));

        // Initialize Crashlytics before the logging tree
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        // Forward log calls to Crashlytics
        Timber.plant(new Timber.Tree() {
            // When a throwable is present, only the throwable is reported, and the tag and message
            // are dropped.
            @Override protected void log(int priority, String tag, String message, Throwable thr) {
                if (thr != null) {
                    com.crashlytics.android.Crashlytics.logException(thr);
                    return;
                }
                com.crashlytics.android.Crashlytics.log(priority, tag, message);
            }
        });

        // Init Pushwoosh SDK
        com.pushwoosh.Pushwoosh.getInstance().registerForPushNotifications();

        // Apply an empty VM policy
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        CameraFileCreator.getInstance(getApplicationContext()).purge();

        PicassoImageRequest.initPicasso(appContext);

        // Disable MD5 validation of S3 object downloads
        System.setProperty("com.amazonaws.services.s3.disableGetObjectMD5Validation", "true");

        // Fetch Amazon in-apps.
        loadInAppsHolder();
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this dispose runs only in
        // emulated process environments.
        BillingManager.getInstance().dispose();

        super.onTerminate();
    }
}
