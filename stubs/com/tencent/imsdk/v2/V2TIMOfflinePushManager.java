// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMManager.call;

/** Keeps the push token and the foreground/background state (no push is sent: there is no push service here). */
public class V2TIMOfflinePushManager {
    static final V2TIMOfflinePushManager INSTANCE = new V2TIMOfflinePushManager();
    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int backgroundUnread;

    protected V2TIMOfflinePushManager() {}

    public void setOfflinePushConfig(final V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        call(callback, () -> { V2TIMManager.getInstance().me(); this.config = config; return null; });
    }

    public void doBackground(final int unreadCount, V2TIMCallback callback) {
        call(callback, () -> { background = true; backgroundUnread = unreadCount; return null; });
    }

    public void doForeground(V2TIMCallback callback) {
        call(callback, () -> { background = false; return null; });
    }

    public V2TIMOfflinePushConfig getOfflinePushConfig() { return config; }
    public boolean isBackground() { return background; }
    public int getBackgroundUnreadCount() { return backgroundUnread; }
}
