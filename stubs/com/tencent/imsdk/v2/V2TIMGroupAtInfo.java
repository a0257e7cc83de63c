// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    public static final int AT_TYPE_UNKNOWN = 0, AT_TYPE_AT_ME = 1, AT_TYPE_AT_ALL = 2, AT_TYPE_AT_ALL_AT_ME = 3;
    public static final int V2TIM_AT_ME = 1, V2TIM_AT_ALL = 2, V2TIM_AT_ALL_AT_ME = 3;
    /**
     * This is never set here, so it is always 0 (AT_TYPE_UNKNOWN); the SDK fills it in from the
     * message.
     */
    private int atType;
    public int getAtType() { return atType; }
}
