package com.raldelia.jiaoyou.android.base;

import android.app.Activity;

/**
 * The older screens' name for the app's stack of live activities: every call goes to ActivityStack.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    public static ActivityManager shareInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        // push moves an activity already in the stack to the top, so adding twice leaves one
        // entry.
        ActivityStack.getInstance().push(activity);
    }

    public void remove(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }

    public void finishAll() {
        ActivityStack.getInstance().finishAll();
    }
}
