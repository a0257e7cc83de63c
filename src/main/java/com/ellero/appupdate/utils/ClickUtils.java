/*
 * Part of the update-dialog library com.ellero.appupdate, whose rest is not in the tree: written from what
 * widget/UpdateDialog (and, for UpdateBuilder, activity/AboutAppActivity) call.
 */
package com.ellero.appupdate.utils;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClickTime;
    /**
     * False until the first click, so the first click is never fast, however small elapsedRealtime
     * is.
     */
    private static boolean clicked;

    private ClickUtils() {
    }

    /** True when the previous click was less than a second ago (this click is then ignored). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = clicked && now - lastClickTime < MIN_INTERVAL_MS;
        // Only accepted clicks reset the time, so steady tapping still lets one click through per
        // second.
        if (!fast) {
            lastClickTime = now;
            clicked = true;
        }
        return fast;
    }
}
