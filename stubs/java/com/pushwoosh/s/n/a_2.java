// Stand-in for Pushwoosh's PushRegistrar (shrunk name com.pushwoosh.s.n.a_2, kept because the
// project's com/pushwoosh/s/o copy names it so): the type of a push registrar; the project calls
// nothing on it.
package com.pushwoosh.s.n;

public interface a_2 {
}
