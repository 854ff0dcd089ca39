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
import com.pushwoosh.environment.Environment2;
import com.pushwoosh.s.o.a_2;
import com.pushwoosh.s.o.b_2;
import com.pushwoosh.s.o.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 15: the Pushwoosh SDK parts the project carries. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static long sessionStarts() {
        return ShadowLog.getLogsForTag("Pushwoosh").stream()
                .filter(log -> log.msg.endsWith("SessionStartEvent")).count();
    }

    @Test
    public void environmentInitFillsGettersAndReinitsOnlyWhenForced() {
        Environment2.init(app, true);
        assertSame(app, Environment2.getContext());
        assertNotNull(Environment2.getPreferences().getDefaultPreferences());
        Object[] parts = {Environment2.getTracker(), Environment2.getSystemServices(), Environment2.getAppInfoProvider(),
                Environment2.getBroadcaster(), Environment2.getResources(), Environment2.getSharedStorage(),
                Environment2.getActivityTracker(), Environment2.getInstance().getClient()};
        for (Object part : parts) {
            assertNotNull(part);
        }
        ActivityTracker tracker = Environment2.getActivityTracker();
        Environment2.init(app, false);
        assertSame(tracker, Environment2.getActivityTracker());
        Environment2.init(app, true);
        assertNotSame(tracker, Environment2.getActivityTracker());
    }

    @Test
    public void sessionStartsImmediatelyOrWithTheFirstLiveActivity() {
        Environment2.init(app, true);
        Environment2.getActivityTracker().startTracking(true);
        assertEquals(1, sessionStarts());
        // Within a minute of the immediate event, and while an activity lives: same session.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, sessionStarts());
        second.destroy();
        first.destroy();
        Robolectric.buildActivity(Activity.class).create();
        assertEquals(2, sessionStarts());
    }

    @Test
    public void deviceSpecificBuilderRules() {
        for (boolean rebuild : new boolean[]{false, true}) {
            try {
                new b_2.b_3().a(rebuild);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("You must setup deviceSpecific", e.getMessage());
            }
        }
        b_2 firebase = new b_2.b_3().a(c_2.a()).a(true);
        assertTrue(b_2.h());
        assertSame(firebase, b_2.g());
        assertTrue(firebase.b());
        assertEquals(3, firebase.a());
        assertEquals("com.x.permission.C2D_MESSAGE", firebase.a("com.x"));

        a_2 other = new a_2() {
            @Override public int a() { return 3; }
            @Override public String a(String packageName) { return packageName; }
            @Override public String b() { return null; }
            @Override public com.pushwoosh.s.n.a_2 c() { return null; }
            @Override public String type() { return "Android"; }
        };
        assertSame(firebase, new b_2.b_3().a(other).a(false));
        b_2 replaced = new b_2.b_3().a(other).a(true);
        assertNotSame(firebase, replaced);
        assertSame(replaced, b_2.g());
        assertFalse(replaced.b());
    }
}
