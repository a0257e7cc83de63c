// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    private final int resultCode;
    V2TIMFriendOperationResult(int resultCode) { this.resultCode = resultCode; }
    public int getResultCode() { return resultCode; }
}
