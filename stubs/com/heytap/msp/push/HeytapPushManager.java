// Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager: no vendor push service can be had
// here, so init only records that it ran and no device supports HeyTap push.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static volatile boolean initialized;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    /** False: no HeyTap push service runs on this machine. */
    public static boolean isSupportPush() {
        return false;
    }

    /** Whether init has been called (stand-in's own helper for tests). */
    public static boolean isInitialized() {
        return initialized;
    }
}
