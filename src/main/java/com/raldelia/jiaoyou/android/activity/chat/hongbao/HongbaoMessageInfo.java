/*
 * MessageInfo subclass holding three integer message-type ids for packet rows: one-to-one, group
 * and received.
 */
package com.raldelia.jiaoyou.android.activity.chat.hongbao;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class HongbaoMessageInfo extends MessageInfo {

    private static final long serialVersionUID = -1126208270255889267L;


    public static final int MSG_TYPE_HONGBAO = 30020;
    public static final int MSG_TYPE_HONGBAO_GROUP = 30021;
    public static final int MSG_TYPE_HONGBAO_RECEIVED = 30023;

}
