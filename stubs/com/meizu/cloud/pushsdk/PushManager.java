// Stand-in for the Meizu push SDK's PushManager: no Meizu push service here; register does nothing.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
