// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    private final String userID, resultInfo;
    private final int resultCode;
    V2TIMFriendOperationResult(String userID, int resultCode, String resultInfo) {
        this.userID = userID; this.resultCode = resultCode; this.resultInfo = resultInfo;
    }
    public String getUserID() { return userID; }
    public int getResultCode() { return resultCode; }
    public String getResultInfo() { return resultInfo; }
}
