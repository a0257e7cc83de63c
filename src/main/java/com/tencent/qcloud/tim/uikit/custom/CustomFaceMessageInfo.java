/*
 * MessageInfo subtype that adds nothing beyond declaring a fixed serialVersionUID.
 */
package com.tencent.qcloud.tim.uikit.custom;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class CustomFaceMessageInfo extends MessageInfo {

    private static final long serialVersionUID = 954758727126929985L;

}
