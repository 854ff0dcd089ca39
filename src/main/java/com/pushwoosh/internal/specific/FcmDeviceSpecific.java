package com.pushwoosh.internal.specific;

import com.pushwoosh.firebase.internal.registrar.FcmRegistrar;
import com.pushwoosh.internal.platform.utils.GeneralUtils;
import com.pushwoosh.internal.registrar.PushRegistrar;

/**
 * Package-private; other code gets it through FcmDeviceSpecificFactory.
 */
final class FcmDeviceSpecific implements DeviceSpecific {

    private final PushRegistrar pushRegistrar;

    /**
     * Each instance creates its own FcmRegistrar, returned unchanged by pushRegistrar().
     */
    public FcmDeviceSpecific() {
        this.pushRegistrar = new FcmRegistrar();
    }

    /**
     * @return 3 for Android
     */
    @Override
    public int deviceType() {
        return 3;
    }

    @Override
    public String permission(String packageName) {
        // Appends the suffix to whatever is passed; a null packageName yields the text "null"
        // before the suffix.
        return packageName + ".permission.C2D_MESSAGE";
    }

    @Override
    public String projectId() {
        // Read through GeneralUtils on every call, not stored.
        return GeneralUtils.getSenderId();
    }

    @Override
    public PushRegistrar pushRegistrar() {
        return pushRegistrar;
    }

    @Override
    public String type() {
        // Must stay equal to the string DeviceSpecificProvider.isFirebase() compares against, or that check turns false.
        return "Android FCM";
    }
}
