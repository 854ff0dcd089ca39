// Stand-in for Pushwoosh's EventBus: a sent event is written to the Android log under the tag
// "Pushwoosh"; no subscriber is told and nothing is sent.
package com.pushwoosh.core.event;

import android.util.Log;

public final class EventBus {

    private static final String TAG = "Pushwoosh";

    private EventBus() {
    }

    public static void sendEvent(Event event) {
        Log.i(TAG, "sendEvent " + event.getClass().getName());
    }
}
