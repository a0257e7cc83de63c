// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1, V2TIM_FRIEND_APPLICATION_SEND_OUT = 2;
    String userID, remark;
    int type;
}
