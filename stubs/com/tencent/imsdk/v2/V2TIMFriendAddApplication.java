// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    String userID, friendRemark;
    public V2TIMFriendAddApplication(String userID) { this.userID = userID; }
    public void setFriendRemark(String friendRemark) { this.friendRemark = friendRemark; }
    /**
     * The wording is ignored here, while the SDK sends it with the friend request.
     */
    public void setAddWording(String addWording) {}
    public void setAddSource(String addSource) {}
}
