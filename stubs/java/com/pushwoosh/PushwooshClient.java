// Stand-in for Pushwoosh's PushwooshClient: the SDK's client object, made by Environment from the
// context and its notification manager. The project calls nothing on it, and it sends nothing.
package com.pushwoosh;

import android.app.NotificationManager;
import android.content.Context;

public class PushwooshClient {

    private final Context context;
    private final NotificationManager notificationManager;

    public PushwooshClient(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }
}
