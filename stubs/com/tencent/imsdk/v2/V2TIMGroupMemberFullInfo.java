// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200,
            V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300, V2TIM_GROUP_MEMBER_ROLE_SUPER = 400;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0, V2TIM_GROUP_MEMBER_FILTER_OWNER = 1,
            V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2, V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;
    int role;
}
