/*
 * Event object carrying one MessageInfo, set at construction and kept in a public field.
 */
package com.tencent.qcloud.tim.uikit.custom;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class AddCustomFaceByMsgEvent {

    public MessageInfo msg;

    public AddCustomFaceByMsgEvent(MessageInfo msg) {
        this.msg = msg;
    }
}
