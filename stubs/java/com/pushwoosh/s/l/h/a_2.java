// Stand-in for Pushwoosh's GeneralUtils (shrunk name com.pushwoosh.s.l.h.a_2, as the project's
// com/pushwoosh/s/o copy names it), with c() = getSenderId(): the FCM sender id is read from the
// application's meta-data "com.pushwoosh.senderid"; "" when it is not there or Environment2 has not
// been initialized.
package com.pushwoosh.s.l.h;

import android.content.pm.ApplicationInfo;

import com.pushwoosh.environment.AppInfoProvider;
import com.pushwoosh.environment.Environment2;

public final class a_2 {

    private static final String SENDER_ID_KEY = "com.pushwoosh.senderid";

    private a_2() {
    }

    public static String c() {
        AppInfoProvider appInfoProvider = Environment2.getAppInfoProvider();
        ApplicationInfo info = appInfoProvider == null ? null : appInfoProvider.getApplicationInfo2();
        if (info == null || info.metaData == null) {
            return "";
        }
        return info.metaData.getString(SENDER_ID_KEY, "");
    }
}
