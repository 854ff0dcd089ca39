// Stand-in for Pushwoosh's FCM PushRegistrar: made by the FCM DeviceSpecific; it registers nothing.
package com.pushwoosh.firebase.internal.registrar;

import com.pushwoosh.internal.registrar.PushRegistrar;

public final class FcmRegistrar implements PushRegistrar {
}
