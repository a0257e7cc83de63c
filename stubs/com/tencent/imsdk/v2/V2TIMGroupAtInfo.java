// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    /** Put in the @ user list of createTextAtMessage to mention everyone. */
    public static final String AT_ALL_TAG = "__kImSDK_MesssageAtALL__";
    public static final int TIM_AT_UNKNOWN = 0, TIM_AT_ME = 1, TIM_AT_ALL = 2, TIM_AT_ALL_AT_ME = 3;
    public static final int AT_TYPE_UNKNOWN = 0, AT_TYPE_AT_ME = 1, AT_TYPE_AT_ALL = 2, AT_TYPE_AT_ALL_AT_ME = 3;
    public static final int V2TIM_AT_UNKNOWN = 0, V2TIM_AT_ME = 1, V2TIM_AT_ALL = 2, V2TIM_AT_ALL_AT_ME = 3;
    private final long seq;
    private final int atType;
    V2TIMGroupAtInfo(long seq, int atType) { this.seq = seq; this.atType = atType; }
    public long getSeq() { return seq; }
    public int getAtType() { return atType; }
}
