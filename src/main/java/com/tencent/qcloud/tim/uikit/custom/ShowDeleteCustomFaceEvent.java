/*
 * Event carrying one Emoji instance, set at construction and kept in a public field.
 */
package com.tencent.qcloud.tim.uikit.custom;

import com.tencent.qcloud.tim.uikit.component.face.Emoji;

public class ShowDeleteCustomFaceEvent {

    public Emoji emoji;

    public ShowDeleteCustomFaceEvent(Emoji emoji) {
        this.emoji = emoji;
    }

}
