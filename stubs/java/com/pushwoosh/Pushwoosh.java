// Stand-in for Pushwoosh's Pushwoosh: registering for push notifications is written to the Android
// log under the tag "Pushwoosh"; nothing is registered or sent.
package com.pushwoosh;

import android.util.Log;

public final class Pushwoosh {

    private static final String TAG = "Pushwoosh";

    private static final Pushwoosh instance = new Pushwoosh();

    private Pushwoosh() {
    }

    public static Pushwoosh getInstance() {
        return instance;
    }

    public void registerForPushNotifications() {
        Log.i(TAG, "registerForPushNotifications");
    }
}
