package com.pushwoosh.environment;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.List;

/**
 * Application facts read through a context. Results may be null, empty or 0 when no context is
 * available.
 */
public interface AppInfoProvider {

    ApplicationInfo getApplicationInfo2();
    String getPackageName2();
    String getAndroidId();
    String getVersionName();
    String getInstallerPackageName2();
    File getExternalCacheDir2();
    int getVersionCode();
    CharSequence getApplicationLabel2();
    List<ApplicationInfo> getInstalledApplications2();
}
