/*
 * MessageInfo subclass whose two type constants separate sent and received gift rows;
 * LiwuChatControllerListener picks one from isSelf.
 */
package com.raldelia.jiaoyou.android.activity.chat.liwu;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class LiwuMessageInfo extends MessageInfo {

    private static final long serialVersionUID = -6358945991386620586L;


    public static final int MSG_TYPE_LIWU_SENT = 20001;
    public static final int MSG_TYPE_LIWU_RECEIVED = 20002;
}
