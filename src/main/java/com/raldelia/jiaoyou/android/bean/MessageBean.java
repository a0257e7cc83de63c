package com.raldelia.jiaoyou.android.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * One row of a chat: the IM message, and whether it is shown on the right (sent by the user).
 */
public class MessageBean {
    public V2TIMMessage message;
    /**
     * isRight decides the side only; it is not read from the message.
     */
    public boolean isRight;
}
