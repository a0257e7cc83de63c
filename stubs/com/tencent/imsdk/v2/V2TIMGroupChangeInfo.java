// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_NAME = 1, V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION = 2,
            V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION = 3, V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL = 4, V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER = 5;
    private final int type;
    private final String value;
    V2TIMGroupChangeInfo(int type, String value) { this.type = type; this.value = value; }
    public int getType() { return type; }
    public String getValue() { return value; }
    public String getKey() { return null; }
}
