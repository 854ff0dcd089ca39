/*
 * Abstracts reads of the app's package metadata, version, installer, device ID, cache directory
 * and installed applications, so callers do not need a Context.
 */
package com.pushwoosh.environment;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.List;

public interface AppInfoProvider {

    ApplicationInfo getApplicationInfo();
    String getPackageName();
    String getAndroidId();
    String getVersionName();
    String getInstallerPackageName();
    File getExternalCacheDir();
    int getVersionCode();
    CharSequence getApplicationLabel();
    List<ApplicationInfo> getInstalledApplications();
}
