package com.pushwoosh.s.o;

public class b_2 {

    private final a_2 a;
    private static b_2 b;

    private b_2(a_2 deviceSpecific) {
        this.a = deviceSpecific;
    }

    /**
     * Returns null until the builder has run once; check h() first.
     */
    public static b_2 g() {
        return b;
    }

    public static boolean h() {
        return b != null;
    }

    public int a() {
        return a.a();
    }

    public String a(String packageName) {
        return a.a(packageName);
    }

    public boolean b() {
        // True only when the wrapped type string is exactly "Android FCM"; a null type would throw
        // here.
        return e().equals("Android FCM");
    }

    public String c() {
        return a.b();
    }

    public com.pushwoosh.s.n.a_2 d() {
        return a.c();
    }

    public String e() {
        return a.type();
    }

    public static class b_3 {

        private a_2 a;

        public b_3 a(a_2 deviceSpecific) {
            this.a = deviceSpecific;
            return this;
        }

        /**
         * Reuses the existing instance unless rebuild is true, so a later builder call with a
         * different deviceSpecific is ignored without rebuild.
         */
        public b_2 a(boolean rebuild) {
            // A missing deviceSpecific is rejected even when an instance already exists.
            if (a == null) {
                throw new IllegalArgumentException("You must setup deviceSpecific");
            }
            if (b_2.b == null || rebuild) {
                b_2.b = new b_2(a);
            }
            return b_2.b;
        }
    }
}
