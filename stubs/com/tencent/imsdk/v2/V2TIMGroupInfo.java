// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    public static final String GROUP_TYPE_WORK = "Work";
    String groupID, groupType, groupName, faceUrl;

    public V2TIMGroupInfo() {}
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
