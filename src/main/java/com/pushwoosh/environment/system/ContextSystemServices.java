/*
 * Hands out platform manager objects from a weakly held Context, casting each getSystemService
 * result to its manager type. Every getter returns null once the context is collected. The asset
 * and package managers come straight from the context rather than through getSystemService.
 * Environment reads the notification manager from this class at init time to build its client.
 */
package com.pushwoosh.environment.system;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class ContextSystemServices implements SystemServices{
    /**
     * Weak, so holding this class does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;

    public ContextSystemServices(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    public TelephonyManager getTelephonyManager() {
        // A null result here can mean either a collected context or a service the platform does
        // not provide.
        return getContext() == null ? null : (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public AssetManager getAssets() {
        return getContext() == null ? null : getContext().getAssets();
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        return getContext() == null ? null : (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public WindowManager getWindowManager() {
        return getContext() == null ? null : (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public NotificationManager getNotificationManager() {
        // Read by Environment during init to build the client; it is null there if the context is
        // already gone.
        return getContext() == null ? null : (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public KeyguardManager getKeyguardManager() {
        return getContext() == null ? null : (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public PackageManager getPackageManager() {
        // Goes through the context directly, since the package manager is not obtained by a
        // service name.
        return getContext() == null ? null : getContext().getPackageManager();
    }

    @Override
    public ActivityManager getActivityManager(){
        return getContext() == null ? null : (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public PowerManager getPowerManager() {
        return getContext() == null ? null : (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public AudioManager getAudioManager() {
        return getContext() == null ? null : (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public AlarmManager getAlarmManager() {
        return getContext() == null ? null : (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }
}
