// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1, V2TIM_FRIEND_APPLICATION_SEND_OUT = 2, V2TIM_FRIEND_APPLICATION_BOTH = 3;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE = 0, V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;
    String userID, nickname, faceUrl, addWording, addSource, remark;
    long addTime;
    int type;
    public String getUserID() { return userID; }
    public String getNickname() { return nickname; }
    public String getFaceUrl() { return faceUrl; }
    public long getAddTime() { return addTime; }
    public String getAddSource() { return addSource; }
    public String getAddWording() { return addWording; }
    public int getType() { return type; }
    V2TIMFriendApplication copy() {
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = userID; a.nickname = nickname; a.faceUrl = faceUrl; a.addWording = addWording; a.addSource = addSource;
        a.remark = remark; a.addTime = addTime; a.type = type;
        return a;
    }
}
