/*
 * BaseEvent whose data may be a tencent IM MessageInfo or a MessageBean, or may be left untouched
 * by the no-argument constructor, so a handler must check the runtime type of data before casting.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.MessageBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class ExchangeWechatOkEvent extends BaseEvent{
    public ExchangeWechatOkEvent(){

    }
    /**
     * Stores the IM UI message, which a handler can tell apart from the MessageBean form only
     * through an instanceof check.
     */
    public ExchangeWechatOkEvent(MessageInfo messageInfo) {
        data = messageInfo;
    }

    public ExchangeWechatOkEvent(MessageBean messageBean) {
        data = messageBean;
    }
}
