// Stand-in for TUIKit (customised): posted by the face panel when one of the user's server faces is tapped.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import com.tencent.qcloud.tim.uikit.component.face.Emoji;

public class SendCustomFaceEvent {
    public String url;
    public Emoji emoji;

    public SendCustomFaceEvent(String url) {
        this.url = url;
    }

    public SendCustomFaceEvent(String url, Emoji emoji) {
        this.url = url;
        this.emoji = emoji;
    }
}
