// Stand-in for JShare's DeviceInfo: the app name, read from the context given to
// JShareInterface.init.
package cn.jiguang.share.android.utils;

import android.content.Context;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private static volatile Context appContext;

    private DeviceInfo() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The app's label, or "" before JShareInterface.init. */
    public String getAppname() {
        Context c = appContext;
        if (c == null) {
            return "";
        }
        CharSequence label = c.getApplicationInfo().loadLabel(c.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
