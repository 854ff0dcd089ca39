// Stand-in for Pushwoosh's GeneralUtils, with getSenderId(): the FCM sender id is read from the
// application's meta-data "com.pushwoosh.senderid"; "" when it is not there or Environment has not
// been initialized.
package com.pushwoosh.internal.platform.utils;

import android.content.pm.ApplicationInfo;

import com.pushwoosh.environment.AppInfoProvider;
import com.pushwoosh.environment.Environment;

public final class GeneralUtils {

    private static final String SENDER_ID_KEY = "com.pushwoosh.senderid";

    private GeneralUtils() {
    }

    public static String getSenderId() {
        AppInfoProvider appInfoProvider = Environment.getAppInfoProvider();
        ApplicationInfo info = appInfoProvider == null ? null : appInfoProvider.getApplicationInfo();
        if (info == null || info.metaData == null) {
            return "";
        }
        return info.metaData.getString(SENDER_ID_KEY, "");
    }
}
