// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1, V2TIM_FRIEND_TYPE_BOTH = 2;
    String userID, friendRemark;

    public V2TIMFriendInfo() {}
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getFriendRemark() { return friendRemark == null ? "" : friendRemark; }
    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
}
