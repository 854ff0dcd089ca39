package com.pushwoosh.s.o;

public final class c_2 {

    /**
     * Returns a new d_2 on every call, so each caller gets its own instance.
     */
    public static a_2 a() {
        return new d_2();
    }

}
