/*
 * Keeps one process-wide DeviceSpecificProvider that forwards every query to the DeviceSpecific it
 * was built with. Builder.build creates that instance the first time, or again when rebuild is
 * true, and otherwise returns the existing one. A later builder's DeviceSpecific is therefore
 * ignored unless rebuild is set.
 */
package com.pushwoosh.internal.specific;

import com.pushwoosh.internal.registrar.PushRegistrar;

public class DeviceSpecificProvider {

    private final DeviceSpecific deviceSpecific;
    private static DeviceSpecificProvider instance;

    private DeviceSpecificProvider(DeviceSpecific deviceSpecific) {
        this.deviceSpecific = deviceSpecific;
    }

    /**
     * Returns null until the builder has run once; check isInited() first.
     */
    public static DeviceSpecificProvider getInstance() {
        return instance;
    }

    public static boolean isInited() {
        return instance != null;
    }

    public int deviceType() {
        return deviceSpecific.deviceType();
    }

    public String permission(String packageName) {
        return deviceSpecific.permission(packageName);
    }

    public boolean isFirebase() {
        // True only when the wrapped type() is exactly "Android FCM", the string FcmDeviceSpecific
        // returns.
        return type().equals("Android FCM");
    }

    public String projectId() {
        return deviceSpecific.projectId();
    }

    public PushRegistrar pushRegistrar() {
        return deviceSpecific.pushRegistrar();
    }

    public String type() {
        return deviceSpecific.type();
    }

    public static class Builder {

        private DeviceSpecific deviceSpecific;

        public Builder setDeviceSpecific(DeviceSpecific deviceSpecific) {
            this.deviceSpecific = deviceSpecific;
            return this;
        }

        public DeviceSpecificProvider build(boolean rebuild) {
            // This check comes before the instance check, so a missing DeviceSpecific throws even
            // when an instance already exists.
            if (deviceSpecific == null) {
                throw new IllegalArgumentException("You must setup deviceSpecific");
            }
            // With rebuild false, an existing instance is kept, even if it was built from a
            // different DeviceSpecific.
            if (instance == null || rebuild) {
                instance = new DeviceSpecificProvider(deviceSpecific);
            }
            return instance;
        }
    }
}
