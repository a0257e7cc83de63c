// Stand-in for JShare's internal Logger: writes to android.util.Log.
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
