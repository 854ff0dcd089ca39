// Stand-in for Pushwoosh's PushRegistrar: the type of a push registrar; the project calls nothing
// on it.
package com.pushwoosh.internal.registrar;

public interface PushRegistrar {
}
