// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1, V2TIM_GROUP = 2;
    int type, unreadCount;
    String conversationID, userID, groupID, groupType, showName, faceUrl;
    V2TIMMessage lastMessage;

    public int getType() { return type; }
    public String getConversationID() { return conversationID; }
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    public String getGroupType() { return groupType; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
}
