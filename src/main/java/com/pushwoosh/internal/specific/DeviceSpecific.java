/*
 * Describes the platform a push device runs on: type number, permission name, project id,
 * registrar and type string.
 */
package com.pushwoosh.internal.specific;

import com.pushwoosh.internal.registrar.PushRegistrar;

public interface DeviceSpecific {

    /**
     * @return the device type, 3 for Android
     */
    int deviceType();

    String permission(String packageName);

    String projectId();

    PushRegistrar pushRegistrar();

    String type();
}
