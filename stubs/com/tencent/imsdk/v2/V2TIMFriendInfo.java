// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1, V2TIM_FRIEND_TYPE_BOTH = 2;
    String userID, friendRemark;
    List<String> friendGroups = new ArrayList<>();
    Map<String, byte[]> friendCustomInfo;
    V2TIMUserFullInfo userProfile;

    public V2TIMFriendInfo() {}
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getFriendRemark() { return friendRemark == null ? "" : friendRemark; }
    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
    public List<String> getFriendGroups() { return friendGroups; }
    public Map<String, byte[]> getFriendCustomInfo() { return friendCustomInfo == null ? new HashMap<String, byte[]>() : friendCustomInfo; }
    public void setFriendCustomInfo(Map<String, byte[]> info) { this.friendCustomInfo = info; }
    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
}
