package com.raldelia.jiaoyou.android.bean;

import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * One row of the conversation list: the IM conversation it shows.
 */
public class HiConsBean {
    /**
     * Holds the SDK's conversation object itself, not a copy of its fields.
     */
    public V2TIMConversation conversation;
}
