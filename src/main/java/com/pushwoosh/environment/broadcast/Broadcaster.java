/*
 * Abstracts receiver registration and permission-guarded broadcasts, so callers can send and
 * listen without holding a Context.
 */
package com.pushwoosh.environment.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public interface Broadcaster {
    Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);
    void sendBroadcast(Intent intent, String receiverPermission);
}
