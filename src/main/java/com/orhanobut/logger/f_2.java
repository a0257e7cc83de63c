/*
 * Chainable settings in which every setter returns this. Defaults are count 2, flag true, offset 0
 * and format b_2.FULL. The flag can only be cleared, through d(); no method sets it back to true.
 */
package com.orhanobut.logger;

public final class f_2 {

    private int a = 2;
    private boolean b = true;
    private int c = 0;
    private b_2 d = b_2.FULL;

    public b_2 a() {
        return d;
    }

    public int b() {
        return a;
    }

    public int c() {
        return c;
    }

    public f_2 d() {
        this.b = false;
        return this;
    }

    public boolean e() {
        return b;
    }

    public f_2 f(b_2 logFormat) {
        this.d = logFormat;
        return this;
    }

    public f_2 g(int methodCount) {
        // Negative counts become 0, so g(-3) stores 0 while g(5) stores 5.
        this.a = methodCount < 0 ? 0 : methodCount;
        return this;
    }

    public f_2 h(int offset) {
        this.c = offset;
        return this;
    }

}
