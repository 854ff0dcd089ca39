/*
 * A process-wide singleton that holds the shared platform wrappers: preferences, tracker, system
 * services, app info, resources, broadcaster, activity tracker, storage and a client. init builds
 * all of them at once from the application context. The static getters return the singleton's
 * fields, which stay null until init runs. Initialization counts as done only while the weakly
 * held context is still reachable. A later init rebuilds every component if that context was
 * collected, or whenever forceInit is true.
 */
package com.pushwoosh.environment;

import android.content.Context;

import com.pushwoosh.PushwooshClient;
import com.pushwoosh.environment.broadcast.Broadcaster;
import com.pushwoosh.environment.broadcast.ContextBroadcaster;
import com.pushwoosh.environment.preferences.PreferencesFactory;
import com.pushwoosh.environment.preferences.PreferencesProvider;
import com.pushwoosh.core.environment.preferences.tracking.Tracker;
import com.pushwoosh.environment.resources.ContextResources;
import com.pushwoosh.environment.resources.ResourceAccess;
import com.pushwoosh.environment.system.ContextSystemServices;
import com.pushwoosh.environment.system.SystemServices;
import com.pushwoosh.internal.utils.Storage;

import java.lang.ref.WeakReference;

public final class Environment {

    /**
     * Created eagerly; the constructor sets nothing, so every field is null until init.
     */
    private static final Environment instance = new Environment();

    /**
     * Also serves as the initialization flag that isInitialized checks.
     */
    private WeakReference<Context> contextRef;

    private PreferencesProvider preferences;
    private Tracker tracker;
    private SystemServices systemServices;
    private AppInfoProvider appInfoProvider;
    private Broadcaster broadcaster;
    private PushwooshClient client;
    private ResourceAccess resources;
    private Storage storage;
    private ActivityTracker activityTracker;

    private Environment() {

    }

    /**
     * Replaces every component with a new instance, so references handed out earlier keep pointing
     * at the old ones.
     */
    private void initComponents(Context context) {
        this.storage = new Storage();
        // Every component gets the application context, which outlives the activity it may come
        // from.
        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
        this.preferences = PreferencesFactory.createPreferencesProvider();
        this.tracker = PreferencesFactory.createTracker();
        this.systemServices = new ContextSystemServices(context);
        this.appInfoProvider = new DefaultAppInfoProvider(context);
        this.resources = new ContextResources(context);
        this.broadcaster = new ContextBroadcaster(context);
        this.activityTracker = new ActivityTracker(context);
        // Depends on systemServices being assigned above; moving this line earlier would throw
        // NullPointerException.
        client = new PushwooshClient(context, systemServices.getNotificationManager());
    }

    /**
     * A null context is ignored without any signal; with forceInit false, a repeat call does
     * nothing while the earlier context is alive.
     */
    public static void init(Context context, boolean forceInit) {
        if (context == null) {
            return;
        }
        if (isInitialized() && !forceInit) {
            return;
        }
        // getApplicationContext is applied here and again inside initComponents.
        instance.initComponents(context.getApplicationContext());
    }


    public static void initWithDefaults(Context context) {
        init(context, false);
    }

    private static boolean isInitialized() {
        return instance.contextRef != null && instance.contextRef.get() != null;
    }

    public static AppInfoProvider getAppInfoProvider() {
        return instance.appInfoProvider;
    }

    public static Context getContext() {
        return instance.contextRef == null ? null : instance.contextRef.get();
    }

    public static ActivityTracker getActivityTracker() {
        return instance.activityTracker;
    }

    public static Environment getInstance() {
        return instance;
    }

    public static SystemServices getSystemServices() {
        return instance.systemServices;
    }

    public static PreferencesProvider getPreferences() {
        return instance.preferences;
    }

    public static Tracker getTracker() {
        return instance.tracker;
    }

    public static Broadcaster getBroadcaster() {
        return instance.broadcaster;
    }

    public static ResourceAccess getResources() {
        return instance.resources;
    }

    public static Storage getSharedStorage() {
        return instance.storage;
    }

    /**
     * Unlike the static getters, this one and getStorage are reached through getInstance.
     */
    public PushwooshClient getClient() {
        return client;
    }

    public Storage getStorage() {
        return storage;
    }
}
