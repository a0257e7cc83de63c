// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_UNKNOWN = 0, V2TIM_C2C = 1, V2TIM_GROUP = 2;
    public static final int V2TIM_RECEIVE_MESSAGE = 0, V2TIM_NOT_RECEIVE_MESSAGE = 1, V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;
    int type, recvOpt, unreadCount;
    String conversationID, userID, groupID, groupType, showName, faceUrl, draftText;
    long draftTimestamp;
    boolean pinned;
    V2TIMMessage lastMessage;
    List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();

    public int getType() { return type; }
    public String getConversationID() { return conversationID; }
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    public String getGroupType() { return groupType; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getRecvOpt() { return recvOpt; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
    public String getDraftText() { return draftText; }
    public long getDraftTimestamp() { return draftTimestamp; }
    public List<V2TIMGroupAtInfo> getGroupAtInfoList() { return groupAtInfoList; }
    public boolean isPinned() { return pinned; }
}
