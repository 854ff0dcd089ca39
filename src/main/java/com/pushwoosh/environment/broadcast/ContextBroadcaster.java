/*
 * Forwards receiver registration and broadcasts to a weakly held Context, and does nothing once
 * that context has been collected.
 */
package com.pushwoosh.environment.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class ContextBroadcaster implements Broadcaster{
    private final WeakReference<Context> contextRef;

    public ContextBroadcaster(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Returns null when the context is gone, which callers cannot tell apart from a
        // registration that matched no sticky broadcast.
        return getContext() == null ? null : getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        // The broadcast is dropped without any signal when the context is gone.
        if(getContext() == null) return;
        getContext().sendBroadcast(intent, receiverPermission);
    }
}
