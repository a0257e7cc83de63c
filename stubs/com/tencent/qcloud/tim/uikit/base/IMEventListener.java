// Stand-in for TUIKit: app-wide IM events the kit forwards (TUIKit.addIMEventListener).
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }

    /** Every message received while the listener is registered. */
    public void onNewMessage(V2TIMMessage msg) {
    }
}
