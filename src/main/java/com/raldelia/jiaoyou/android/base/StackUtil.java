package com.raldelia.jiaoyou.android.base;

import android.app.Activity;

/**
 * Another name for the app's stack of live activities: every call goes to ActivityStack.
 */
public class StackUtil {
    private static final StackUtil INSTANCE = new StackUtil();

    public static StackUtil getInstance() {
        return INSTANCE;
    }

    /** The top activity, or null when none is alive. */
    public Activity peek() {
        // Holds no stack of its own, so this and ActivityStack always agree on the top activity.
        return ActivityStack.getInstance().peek();
    }
}
