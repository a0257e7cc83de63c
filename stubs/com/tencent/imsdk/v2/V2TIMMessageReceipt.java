// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    private final String userID;
    private final long timestamp;
    V2TIMMessageReceipt(String userID, long timestamp) { this.userID = userID; this.timestamp = timestamp; }
    public String getUserID() { return userID; }
    public long getTimestamp() { return timestamp; }
}
