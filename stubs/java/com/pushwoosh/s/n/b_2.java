// Stand-in for Pushwoosh's FCM PushRegistrar (shrunk name com.pushwoosh.s.n.b_2, as the project's
// com/pushwoosh/s/o copy names it): made by the FCM DeviceSpecific; it registers nothing.
package com.pushwoosh.s.n;

public final class b_2 implements a_2 {
}
