// Stand-in for TUIKit: app-wide IM events the kit forwards (TUIKit.addIMEventListener).
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    /** Every message received while the listener is registered. */
    public void onNewMessage(V2TIMMessage msg) {
    }
}
