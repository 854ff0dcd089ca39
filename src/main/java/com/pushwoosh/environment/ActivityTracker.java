/*
 * Sends a session-start event on the event bus when the app begins a session, judged from activity
 * creation and destruction. startTracking can fire one event at once and record the time, then
 * registers lifecycle callbacks on the application. The callbacks keep a count of live activities
 * and read the shared backgroundSince time. The first activity created after an immediate start
 * fires again only if at least a minute has passed, and that time is then cleared; after that, a
 * creation fires only when no activity is counted.
 */
package com.pushwoosh.environment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pushwoosh.core.event.Event;
import com.pushwoosh.core.event.EventBus;

import java.util.Date;

public class ActivityTracker {

    /**
     * The cast throws ClassCastException if the application context is not an Application.
     */
    private final Application application;

    /**
     * Time of the immediate session start; null when it was never set or once the first created
     * activity has used it.
     */
    private Date backgroundSince;

    ActivityTracker(Context appContext) {
        application = (Application) appContext.getApplicationContext();
    }

    /**
     * Each call registers another callback with its own count, and each callback sends its events
     * separately.
     */
    public void startTracking(boolean fireEventImmediate) {
        if (fireEventImmediate) {
            EventBus.sendEvent(new SessionStartEvent());
            // Recorded after sending, so an activity created within a minute of this start does
            // not begin a second session.
            backgroundSince = new Date();
        }
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {

                    // Activities created minus activities destroyed since this callback was
                    // registered; starts at zero.
                    private int activityCount;

                    public void onActivityStopped(Activity activity) {
                    }

                    public void onActivityStarted(Activity activity) {
                    }

                    public void onActivityResumed(Activity activity) {

                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activityCount--;
                    }

                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        // a new session starts after at least a minute since the recorded time, or when no activity is alive
                        if (backgroundSince != null) {
                            final long backgroundTime = new Date().getTime() - backgroundSince.getTime();
                            // Example: a start recorded at t=0 ms and an activity created at
                            // t=45000 gives 45000 < 60000, so no event is sent; a creation at
                            // t=70000 sends one.
                            if (backgroundTime >= 1000 * 60) {
                                EventBus.sendEvent(new SessionStartEvent());
                            }
                            // Cleared in both branches, so only the first creation compares
                            // against the recorded time and later ones fall through to the count
                            // check.
                            backgroundSince = null;
                        } else if (activityCount == 0) {
                            EventBus.sendEvent(new SessionStartEvent());
                        }
                        // Incremented after the checks, so the zero test sees the count from
                        // before this activity.
                        activityCount++;
                    }

                }
        );
    }

    public static class SessionStartEvent implements Event {
        SessionStartEvent() {
        }
    }
}
