// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

/**
 * A message with one elem. The server keeps its own copy of each sent message and hands every user a copy
 * seen from that user (isSelf, getUserID = the peer, the sender's current profile).
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1, V2TIM_MSG_STATUS_SEND_SUCC = 2, V2TIM_MSG_STATUS_SEND_FAIL = 3,
            V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2, V2TIM_ELEM_TYPE_IMAGE = 3,
            V2TIM_ELEM_TYPE_SOUND = 4, V2TIM_ELEM_TYPE_VIDEO = 5, V2TIM_ELEM_TYPE_FACE = 8, V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    String localOwner, msgID, sender, receiver, nickName = "", faceUrl = "", groupID, userID;
    int status = V2TIM_MSG_STATUS_SENDING, elemType;
    long timestamp, seq, order;
    boolean self = true, excludedFromUnreadCount, excludedFromLastMessage;
    V2TIMElem elem;

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
        this.msgID = "msg-" + V2TIMElem.uuid();
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    V2TIMMessage copy() {
        V2TIMMessage m = new V2TIMMessage(elemType, elem == null ? null : elem.copy());
        m.localOwner = localOwner; m.msgID = msgID; m.sender = sender; m.receiver = receiver; m.nickName = nickName;
        m.faceUrl = faceUrl; m.groupID = groupID; m.userID = userID; m.status = status;
        m.timestamp = timestamp; m.seq = seq; m.order = order; m.self = self;
        m.excludedFromUnreadCount = excludedFromUnreadCount; m.excludedFromLastMessage = excludedFromLastMessage;
        return m;
    }

    public String getMsgID() { return msgID; }
    public long getTimestamp() { return timestamp; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
    public String getGroupID() { return groupID; }
    public String getUserID() { return userID; }
    public int getStatus() { return status; }
    public int getElemType() { return elemType; }
    public boolean isSelf() { return self; }

    public V2TIMTextElem getTextElem() { return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null; }
    public V2TIMCustomElem getCustomElem() { return elem instanceof V2TIMCustomElem ? (V2TIMCustomElem) elem : null; }
    public V2TIMImageElem getImageElem() { return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null; }
    public V2TIMSoundElem getSoundElem() { return elem instanceof V2TIMSoundElem ? (V2TIMSoundElem) elem : null; }
    public V2TIMFaceElem getFaceElem() { return elem instanceof V2TIMFaceElem ? (V2TIMFaceElem) elem : null; }

    public void setExcludedFromUnreadCount(boolean excluded) { excludedFromUnreadCount = excluded; }
    public void setExcludedFromLastMessage(boolean excluded) { excludedFromLastMessage = excluded; }

    @Override
    public String toString() {
        return "V2TIMMessage{" + msgID + ", from " + sender + ", to " + (groupID != null ? "group " + groupID : receiver) + ", elem " + elemType + "}";
    }
}
