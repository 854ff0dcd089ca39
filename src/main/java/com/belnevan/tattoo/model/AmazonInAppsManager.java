/*
 * Singleton InAppsManager that reads the in-apps set as JSON from a bucket object through the
 * shared S3 client and keeps a copy in the app's private file "in-apps.json". Fetches are
 * throttled to one per 30 minutes, counted from the last successful parse.
 */
package com.belnevan.tattoo.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amazonaws.services.s3.model.S3Object;
import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.cloud.HttpClientFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmazonInAppsManager extends InAppsManager {

    @SuppressLint("StaticFieldLeak")
    private static AmazonInAppsManager INSTANCE = null;

    private static final String BUCKET = "tattoomobileapp";
    private static final String API_VERSION = "v4";
    private static final long DELAY = 1000 * 60 * 30; // 30 min
    private static final String RESOURCES_FILE = String.format("%s/in-apps.json", API_VERSION);

    /**
     * It is static and starts at 0, so the first check in a process passes and the window resets
     * when the process restarts.
     */
    private static long lastRequestTimestamp = 0L;

    private final Context context;

    private AmazonInAppsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AmazonInAppsManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AmazonInAppsManager(context);
        }
        return INSTANCE;
    }

    @Override
    protected boolean canPerformRequest() {
        return System.currentTimeMillis() - lastRequestTimestamp > DELAY;
    }

    @Override
    protected InputStream getCacheFileInputStream() {
        // Both cache accessors return null when the file can't be opened, and leave the handling
        // to InAppsManager.
        try {
            return context.openFileInput("in-apps.json");
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    protected OutputStream getCacheFileOutputStream() {
        try {
            return context.openFileOutput("in-apps.json", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    protected InAppsSet getFreshInAppsHolder() {
        S3Object s3Object = HttpClientFactory.getClient(context.getApplicationContext()).getObject(BUCKET, RESOURCES_FILE);

        InputStream stream = s3Object.getObjectContent();

        InAppsSet inAppsSet = new InAppsParser().parse(stream);

        // Only a non-null parse restarts the throttle window, so after a failed or empty read the
        // next request is allowed at once.
        if(inAppsSet != null) {
            lastRequestTimestamp = System.currentTimeMillis();
        }

        return inAppsSet;
    }
}
