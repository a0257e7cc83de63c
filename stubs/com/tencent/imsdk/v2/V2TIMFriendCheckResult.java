// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendCheckResult {
    public static final int V2TIM_FRIEND_RELATION_TYPE_NONE = 0, V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST = 1,
            V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST = 2, V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY = 3;
    private final String userID;
    private final int resultCode, resultType;
    V2TIMFriendCheckResult(String userID, int resultType) { this.userID = userID; this.resultCode = 0; this.resultType = resultType; }
    public String getUserID() { return userID; }
    public int getResultCode() { return resultCode; }
    public String getResultInfo() { return ""; }
    public int getResultType() { return resultType; }
}
