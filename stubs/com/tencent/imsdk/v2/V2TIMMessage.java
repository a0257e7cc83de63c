// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * A message with one elem. The server keeps its own copy of each sent message and hands every user a copy
 * seen from that user (isSelf, getUserID = the peer, isRead, isPeerRead, the sender's current profile).
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1, V2TIM_MSG_STATUS_SEND_SUCC = 2, V2TIM_MSG_STATUS_SEND_FAIL = 3,
            V2TIM_MSG_STATUS_HAS_DELETED = 4, V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5, V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;
    public static final int V2TIM_PRIORITY_DEFAULT = 0, V2TIM_PRIORITY_HIGH = 1, V2TIM_PRIORITY_NORMAL = 2, V2TIM_PRIORITY_LOW = 3;
    public static final int V2TIM_ELEM_TYPE_NONE = 0, V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2, V2TIM_ELEM_TYPE_IMAGE = 3,
            V2TIM_ELEM_TYPE_SOUND = 4, V2TIM_ELEM_TYPE_VIDEO = 5, V2TIM_ELEM_TYPE_FILE = 6, V2TIM_ELEM_TYPE_LOCATION = 7,
            V2TIM_ELEM_TYPE_FACE = 8, V2TIM_ELEM_TYPE_GROUP_TIPS = 9, V2TIM_ELEM_TYPE_MERGER = 10;

    String localOwner, msgID, sender, receiver, nickName = "", friendRemark = "", nameCard = "", faceUrl = "", groupID, userID;
    String localCustomData = "", cloudCustomData = "";
    int localCustomInt, status = V2TIM_MSG_STATUS_SENDING, elemType, priority;
    long timestamp, seq, random, order;
    boolean self = true, read, peerRead, excludedFromUnreadCount, excludedFromLastMessage;
    V2TIMElem elem;
    V2TIMOfflinePushInfo offlinePushInfo;
    List<String> groupAtUserList = new ArrayList<>();

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
        this.msgID = "msg-" + V2TIMElem.uuid();
        this.random = (long) (Math.random() * Integer.MAX_VALUE);
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    V2TIMMessage copy() {
        V2TIMMessage m = new V2TIMMessage(elemType, elem == null ? null : elem.copy());
        m.localOwner = localOwner; m.msgID = msgID; m.sender = sender; m.receiver = receiver; m.nickName = nickName; m.friendRemark = friendRemark;
        m.nameCard = nameCard; m.faceUrl = faceUrl; m.groupID = groupID; m.userID = userID; m.localCustomData = localCustomData;
        m.cloudCustomData = cloudCustomData; m.localCustomInt = localCustomInt; m.status = status; m.priority = priority;
        m.timestamp = timestamp; m.seq = seq; m.random = random; m.order = order; m.self = self; m.read = read; m.peerRead = peerRead;
        m.excludedFromUnreadCount = excludedFromUnreadCount; m.excludedFromLastMessage = excludedFromLastMessage;
        m.offlinePushInfo = offlinePushInfo; m.groupAtUserList = new ArrayList<>(groupAtUserList);
        return m;
    }

    public String getMsgID() { return msgID; }
    public long getTimestamp() { return timestamp; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFriendRemark() { return friendRemark; }
    public String getNameCard() { return nameCard; }
    public String getFaceUrl() { return faceUrl; }
    public String getGroupID() { return groupID; }
    public String getUserID() { return userID; }
    public int getStatus() { return status; }
    public int getElemType() { return elemType; }
    public boolean isSelf() { return self; }
    public boolean isRead() { return read; }
    public boolean isPeerRead() { return peerRead; }
    public int getPriority() { return priority; }
    public long getSeq() { return seq; }
    public long getRandom() { return random; }
    public V2TIMOfflinePushInfo getOfflinePushInfo() { return offlinePushInfo; }
    public List<String> getGroupAtUserList() { return groupAtUserList; }

    public V2TIMTextElem getTextElem() { return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null; }
    public V2TIMCustomElem getCustomElem() { return elem instanceof V2TIMCustomElem ? (V2TIMCustomElem) elem : null; }
    public V2TIMImageElem getImageElem() { return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null; }
    public V2TIMSoundElem getSoundElem() { return elem instanceof V2TIMSoundElem ? (V2TIMSoundElem) elem : null; }
    public V2TIMVideoElem getVideoElem() { return elem instanceof V2TIMVideoElem ? (V2TIMVideoElem) elem : null; }
    public V2TIMFileElem getFileElem() { return elem instanceof V2TIMFileElem ? (V2TIMFileElem) elem : null; }
    public V2TIMFaceElem getFaceElem() { return elem instanceof V2TIMFaceElem ? (V2TIMFaceElem) elem : null; }
    public V2TIMGroupTipsElem getGroupTipsElem() { return elem instanceof V2TIMGroupTipsElem ? (V2TIMGroupTipsElem) elem : null; }

    public String getLocalCustomData() { return localCustomData; }
    public void setLocalCustomData(String data) { localCustomData = data == null ? "" : data; V2TIMStandInServer.setLocal(this); }
    public int getLocalCustomInt() { return localCustomInt; }
    public void setLocalCustomInt(int value) { localCustomInt = value; V2TIMStandInServer.setLocal(this); }
    public String getCloudCustomData() { return cloudCustomData; }
    public void setCloudCustomData(String data) { cloudCustomData = data == null ? "" : data; }
    public boolean isExcludedFromUnreadCount() { return excludedFromUnreadCount; }
    public void setExcludedFromUnreadCount(boolean excluded) { excludedFromUnreadCount = excluded; }
    public boolean isExcludedFromLastMessage() { return excludedFromLastMessage; }
    public void setExcludedFromLastMessage(boolean excluded) { excludedFromLastMessage = excluded; }

    @Override
    public String toString() {
        return "V2TIMMessage{" + msgID + ", from " + sender + ", to " + (groupID != null ? "group " + groupID : receiver) + ", elem " + elemType + "}";
    }
}
