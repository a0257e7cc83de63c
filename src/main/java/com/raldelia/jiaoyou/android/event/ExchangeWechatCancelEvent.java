/*
 * BaseEvent that either carries a MessageBean in data or, through the no-argument constructor,
 * leaves data as BaseEvent sets it, so handlers must allow for both forms.
 */
package com.raldelia.jiaoyou.android.event;

import com.raldelia.jiaoyou.android.bean.MessageBean;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class ExchangeWechatCancelEvent extends BaseEvent {
    public ExchangeWechatCancelEvent(){

    }
    public ExchangeWechatCancelEvent(MessageBean messageBean) {
        data = messageBean;
    }
}
