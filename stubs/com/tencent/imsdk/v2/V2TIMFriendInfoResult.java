// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode, relation;
    String resultInfo = "";
    V2TIMFriendInfo friendInfo;
    public int getResultCode() { return resultCode; }
    public String getResultInfo() { return resultInfo; }
    public int getRelation() { return relation; }
    public V2TIMFriendInfo getFriendInfo() { return friendInfo; }
}
