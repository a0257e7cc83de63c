// Stand-in for TUIKit (customised): posted by the face panel when one of the user's server faces is tapped.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

public class SendCustomFaceEvent {
    public String url;

    public SendCustomFaceEvent(String url) {
        this.url = url;
    }
}
