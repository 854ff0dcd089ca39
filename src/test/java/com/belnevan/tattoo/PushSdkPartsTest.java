/*
 * Robolectric tests of the push SDK pieces: Environment initialisation, session-start events from
 * the activity tracker counted in the log, and the singleton rules of the DeviceSpecificProvider
 * builder. Environment and DeviceSpecificProvider keep static state. Each test therefore sets up
 * what it relies on: both Environment tests start with a forced init, and the builder test calls
 * build(true) before asserting on the instance.
 */
package com.belnevan.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.pushwoosh.environment.ActivityTracker;
import com.pushwoosh.environment.Environment;
import com.pushwoosh.internal.registrar.PushRegistrar;
import com.pushwoosh.internal.specific.DeviceSpecific;
import com.pushwoosh.internal.specific.DeviceSpecificProvider;
import com.pushwoosh.internal.specific.FcmDeviceSpecificFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The Pushwoosh SDK parts the project carries. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the lines logged under the "Pushwoosh" tag that end with "SessionStartEvent"; each
     * session start shows up as one more such line.
     */
    private static long sessionStarts() {
        return ShadowLog.getLogsForTag("Pushwoosh").stream()
                .filter(log -> log.msg.endsWith("SessionStartEvent")).count();
    }

    @Test
    public void environmentInitFillsGettersAndReinitsOnlyWhenForced() {
        // A forced init stores the application as the context and fills every getter checked
        // below.
        Environment.init(app, true);
        assertSame(app, Environment.getContext());
        assertNotNull(Environment.getPreferences().getDefaultPreferences());
        Object[] parts = {Environment.getTracker(), Environment.getSystemServices(), Environment.getAppInfoProvider(),
                Environment.getBroadcaster(), Environment.getResources(), Environment.getSharedStorage(),
                Environment.getActivityTracker(), Environment.getInstance().getClient()};
        for (Object part : parts) {
            assertNotNull(part);
        }
        ActivityTracker tracker = Environment.getActivityTracker();
        // An unforced init keeps the parts already built, so the same tracker comes back; the
        // forced call after it builds a new one.
        Environment.init(app, false);
        assertSame(tracker, Environment.getActivityTracker());
        Environment.init(app, true);
        assertNotSame(tracker, Environment.getActivityTracker());
    }

    @Test
    public void sessionStartsImmediatelyOrWithTheFirstLiveActivity() {
        Environment.init(app, true);
        // With true, tracking logs a session start at once, before any activity exists.
        Environment.getActivityTracker().startTracking(true);
        assertEquals(1, sessionStarts());
        // Within a minute of the immediate event, and while an activity lives: same session.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, sessionStarts());
        // Once both activities are destroyed, no activity is live, so creating a third one logs a
        // new session start and the count reaches 2.
        second.destroy();
        first.destroy();
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(2, sessionStarts());
    }

    @Test
    public void deviceSpecificBuilderRules() {
        // Without setDeviceSpecific, build throws for either value of rebuild, and the message
        // text is checked exactly.
        for (boolean rebuild : new boolean[]{false, true}) {
            try {
                new DeviceSpecificProvider.Builder().build(rebuild);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("You must setup deviceSpecific", e.getMessage());
            }
        }
        // build(true) replaces any instance an earlier test left, so the asserts that follow see
        // this FCM one.
        DeviceSpecificProvider firebase = new DeviceSpecificProvider.Builder()
                .setDeviceSpecific(FcmDeviceSpecificFactory.create()).build(true);
        assertTrue(DeviceSpecificProvider.isInited());
        assertSame(firebase, DeviceSpecificProvider.getInstance());
        assertTrue(firebase.isFirebase());
        assertEquals(3, firebase.deviceType());
        // permission appends ".permission.C2D_MESSAGE" to the package name, so "com.x" becomes
        // "com.x.permission.C2D_MESSAGE".
        assertEquals("com.x.permission.C2D_MESSAGE", firebase.permission("com.x"));

        // A DeviceSpecific that is not FCM: same device type, but type() returns "Android", so
        // isFirebase is false for it.
        DeviceSpecific other = new DeviceSpecific() {
            @Override public int deviceType() { return 3; }
            @Override public String permission(String packageName) { return packageName; }
            @Override public String projectId() { return null; }
            @Override public PushRegistrar pushRegistrar() { return null; }
            @Override public String type() { return "Android"; }
        };
        // build(false) keeps the existing FCM instance and ignores other; only build(true) swaps
        // it in.
        assertSame(firebase, new DeviceSpecificProvider.Builder().setDeviceSpecific(other).build(false));
        DeviceSpecificProvider replaced = new DeviceSpecificProvider.Builder().setDeviceSpecific(other).build(true);
        assertNotSame(firebase, replaced);
        assertSame(replaced, DeviceSpecificProvider.getInstance());
        assertFalse(replaced.isFirebase());
    }
}
