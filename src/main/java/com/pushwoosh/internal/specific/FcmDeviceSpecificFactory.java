package com.pushwoosh.internal.specific;

/**
 * The public way to obtain the package-private FcmDeviceSpecific.
 */
public final class FcmDeviceSpecificFactory {

    /**
     * Returns a new FcmDeviceSpecific on every call, so each caller gets its own instance.
     */
    public static DeviceSpecific create() {
        return new FcmDeviceSpecific();
    }

}
