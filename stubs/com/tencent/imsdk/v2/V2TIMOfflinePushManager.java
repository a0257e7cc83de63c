// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMManager.call;

/** Keeps the foreground/background state (no push is sent: there is no push service here). */
public class V2TIMOfflinePushManager {
    static final V2TIMOfflinePushManager INSTANCE = new V2TIMOfflinePushManager();
    private boolean background;

    protected V2TIMOfflinePushManager() {}

    /**
     * Ignores config, unlike the SDK, which registers its push token.
     */
    public void setOfflinePushConfig(final V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        call(callback, () -> { V2TIMManager.getInstance().me(); return null; });
    }

    public void doBackground(final int unreadCount, V2TIMCallback callback) {
        call(callback, () -> { background = true; return null; });
    }

    public void doForeground(V2TIMCallback callback) {
        call(callback, () -> { background = false; return null; });
    }

    public boolean isBackground() { return background; }
}
