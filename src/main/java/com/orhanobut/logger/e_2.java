/*
 * Operations that c_2 forwards to: varargs message calls, one call that also takes a throwable,
 * single json and xml string calls, and calls that return f_2 settings or another e_2.
 */
package com.orhanobut.logger;

public interface e_2 {
    void a(String message, Object... args);

    f_2 b(String tag);

    void c(String message, Object... args);

    void d(String message, Object... args);

    void e(String json);

    void f(String message, Object... args);

    void g(String message, Object... args);

    f_2 getSettings();

    e_2 h(String tag, int methodCount);

    void i(String xml);

    void j(String message, Object... args);

    void k(Throwable throwable, String message, Object... args);
}
