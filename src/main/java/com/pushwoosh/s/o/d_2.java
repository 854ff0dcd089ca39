package com.pushwoosh.s.o;

final class d_2 implements a_2 {

    private final com.pushwoosh.s.n.a_2 a;

    /**
     * Each instance creates its own com.pushwoosh.s.n.b_2, returned unchanged by c().
     */
    public d_2() {
        this.a = new com.pushwoosh.s.n.b_2();
    }

    /**
     * @return 3 for Android
     */
    @Override
    public int a() {
        return 3;
    }

    @Override
    public String a(String packageName) {
        // Appends the suffix to whatever is passed; a null packageName yields the text "null"
        // before the suffix.
        return packageName + ".permission.C2D_MESSAGE";
    }

    @Override
    public String b() {
        return com.pushwoosh.s.l.h.a_2.c();
    }

    @Override
    public com.pushwoosh.s.n.a_2 c() {
        return a;
    }

    @Override
    public String type() {
        // Must stay equal to the string b_2.b() compares against, or that check turns false.
        return "Android FCM";
    }
}
