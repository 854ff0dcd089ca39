package com.pushwoosh.environment.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receiver registration and broadcast sending through a context.
 */
public interface Broadcaster {
    Intent registerReceiver2(BroadcastReceiver receiver, IntentFilter filter);
    void sendBroadcast2(Intent intent, String receiverPermission);
}
