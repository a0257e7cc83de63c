/*
 * Event pairing a string id with a boolean flag; the constructor takes the id first, then the
 * flag.
 */
package com.tencent.qcloud.tim.uikit.custom;

/**
 * 置顶会话
 */
public class TopConversationEvent {

    public boolean isChecked;
    public String mId;

    public TopConversationEvent(String id,boolean isChecked) {
        this.isChecked = isChecked;
        this.mId=id;
    }
}
