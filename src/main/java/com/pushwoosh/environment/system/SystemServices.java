/*
 * Lists the platform managers callers reach (telephony, connectivity, window, notification,
 * keyguard, activity, power, audio and alarm) plus asset and package access, so code gets them
 * without holding a Context; the Context-backed implementation returns null once its context is
 * gone.
 */
package com.pushwoosh.environment.system;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public interface SystemServices {
    TelephonyManager getTelephonyManager();
    AssetManager getAssets();
    ConnectivityManager getConnectivityManager();
    WindowManager getWindowManager();
    NotificationManager getNotificationManager();
    KeyguardManager getKeyguardManager();
    PackageManager getPackageManager();
    ActivityManager getActivityManager();
    PowerManager getPowerManager();
    AudioManager getAudioManager();
    AlarmManager getAlarmManager();
}
