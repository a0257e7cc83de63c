// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMGroupInfo {
    public static final String GROUP_TYPE_WORK = "Work", GROUP_TYPE_PUBLIC = "Public", GROUP_TYPE_MEETING = "Meeting", GROUP_TYPE_AVCHATROOM = "AVChatRoom";
    public static final int V2TIM_GROUP_ADD_FORBID = 0, V2TIM_GROUP_ADD_AUTH = 1, V2TIM_GROUP_ADD_ANY = 2;
    String groupID, groupType, groupName, notification, introduction, faceUrl, owner;
    Integer groupAddOpt;
    Boolean allMuted;
    Map<String, byte[]> customInfo;
    long createTime;
    int memberCount, role, recvOpt;
    long joinTime;

    public V2TIMGroupInfo() {}
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public int getGroupAddOpt() { return groupAddOpt == null ? V2TIM_GROUP_ADD_ANY : groupAddOpt; }
    public void setGroupAddOpt(int groupAddOpt) { this.groupAddOpt = groupAddOpt; }
    public boolean isAllMuted() { return allMuted != null && allMuted; }
    public void setAllMuted(boolean allMuted) { this.allMuted = allMuted; }
    public Map<String, byte[]> getCustomInfo() { return customInfo == null ? new HashMap<String, byte[]>() : customInfo; }
    public void setCustomInfo(Map<String, byte[]> customInfo) { this.customInfo = customInfo; }
    public String getOwner() { return owner; }
    public long getCreateTime() { return createTime; }
    public int getMemberCount() { return memberCount; }
    public int getOnlineCount() { return 0; }
    public int getRole() { return role; }
    public int getRecvOpt() { return recvOpt; }
    public long getJoinTime() { return joinTime; }
}
