package com.pushwoosh.s.o;

public interface a_2 {

    /**
     * @return the device type, 3 for Android
     */
    int a();

    /**
     * Builds the permission name from the given package name; the result depends only on that
     * argument.
     */
    String a(String packageName);

    String b();

    com.pushwoosh.s.n.a_2 c();

    String type();
}
