// Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager: no vendor push service can be had
// here, so init does nothing and no device supports HeyTap push.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    /** False: no HeyTap push service runs on this machine. */
    public static boolean isSupportPush() {
        return false;
    }
}
