/*
 * BaseEvent that wraps a tencent IM V2TIMMessage in data, so handlers cast data back to
 * V2TIMMessage.
 */
package com.raldelia.jiaoyou.android.event;

import com.tencent.imsdk.v2.V2TIMMessage;

import com.raldelia.jiaoyou.android.base.base.BaseEvent;

public class RecvNewMessageEvent extends BaseEvent{

    public RecvNewMessageEvent(V2TIMMessage v2TIMMessage){
        data = v2TIMMessage;
    }

}
