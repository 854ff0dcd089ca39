/*
 * Implements app info over a weakly held Context, using the package manager and secure settings.
 * Each method reads the reference again. Once the context has been collected, it returns a
 * fallback: null, an empty string, 0 or an empty list. The version lookups log a failed package
 * lookup and return the same fallback.
 */
package com.pushwoosh.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pushwoosh.internal.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class DefaultAppInfoProvider implements AppInfoProvider {
    /**
     * Weak, so this provider does not keep the context alive; Environment passes it the
     * application context.
     */
    private final WeakReference<Context> contextRef;

    public DefaultAppInfoProvider(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        try {
            // Catches any Exception, a wider net than the NameNotFoundException caught by the
            // version lookups, and logs it before returning null.
            return getContext() != null ? getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA) : null;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public String getPackageName() {
        // Returns an empty string, not null, when the context is gone.
        return getContext() == null? "" : getContext().getPackageName();
    }

    @Override
    public String getAndroidId() {
        // Reads ANDROID_ID from secure settings; an empty string when the context is gone.
        return getContext() == null? "" : Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getVersionName() {
        try {
            // Flag 0 asks for the basic PackageInfo with no extra sections.
            return getContext() != null ? getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public String getInstallerPackageName() {
        return getContext() == null ? null : getContext().getPackageManager().getInstallerPackageName(getPackageName());
    }

    @Override
    public File getExternalCacheDir() {
        return getContext() == null ? null : getContext().getExternalCacheDir();
    }

    @Override
    public int getVersionCode() {
        try {
            // 0 means unknown, both when the context is gone and when the lookup fails.
            return getContext() != null ? getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode : 0;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return 0;
        }
    }

    /**
     * Reads the context's own ApplicationInfo instead of going through getApplicationInfo.
     */
    @Override
    public CharSequence getApplicationLabel() {
        return getContext() == null ? null : getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo());
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications() {
        // Returns an empty list rather than null; GET_META_DATA includes each app's manifest
        // meta-data.
        return getContext() == null ? Collections.<ApplicationInfo>emptyList() : getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    }
}
