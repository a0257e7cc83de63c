/*
 * MessageInfo subclass that adds only message-type constants, which the listener sets from the
 * exchange status and message direction.
 */
package com.raldelia.jiaoyou.android.activity.chat.exchangewechat;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ExchangeWechatMessageInfo extends MessageInfo {
    
    /**
     * 100003 and 100006 are the same request, seen by the sender and by the receiver.
     */
    public static final int TYPE_WECHAT_REQUEST = 100003;
    public static final int TYPE_WECHAT_AGREE = 100004;
    public static final int TYPE_WECHAT_REJECT = 100005;
    public static final int TYPE_WECHAT_REQUEST_RECEIVED = 100006;
    private static final long serialVersionUID = 5926165705417374960L;
}
