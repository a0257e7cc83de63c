/*
 * Static entry point that cannot be instantiated. Each method passes its arguments unchanged to
 * one shared e_2 instance, built from d_2 when the class loads, and returns whatever that call
 * returns. b and c both route to k; b passes a null throwable. e passes the constant b as the tag,
 * while f passes the caller's tag.
 */
package com.orhanobut.logger;

public final class c_2 {

    private static final String b = "PRETTYLOGGER";

    private static final e_2 a = new d_2();

    private c_2() {

    }


    public static void a(String message, Object... args) {
        a.a(message, args);
    }

    public static void b(String message, Object... args) {
        a.k(null, message, args);
    }

    public static void c(Throwable throwable, String message, Object... args) {
        a.k(throwable, message, args);
    }

    public static void d(String message, Object... args) {
        a.j(message, args);
    }

    public static f_2 e() {
        return a.b(b);
    }

    public static f_2 f(String tag) {
        return a.b(tag);
    }

    public static void g(String xml) {
        a.i(xml);
    }

    public static e_2 h(int methodCount) {
        return a.h(null, methodCount);
    }

    public static e_2 i(String tag) {
        // Keeps the method count currently stored in the shared instance's settings and changes
        // only the tag.
        return a.h(tag, a.getSettings().b());
    }

    public static e_2 j(String tag, int methodCount) {
        return a.h(tag, methodCount);
    }

    public static void k(String message, Object... args) {
        a.c(message, args);
    }

    public static void l(String message, Object... args) {
        a.f(message, args);
    }

    public static void m(String message, Object... args) {
        a.g(message, args);
    }

    public static void n(String json) {
        a.e(json);
    }

}
