// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupTipsElem extends V2TIMElem {
    public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1, V2TIM_GROUP_TIPS_TYPE_INVITE = 2, V2TIM_GROUP_TIPS_TYPE_QUIT = 3,
            V2TIM_GROUP_TIPS_TYPE_KICKED = 4, V2TIM_GROUP_TIPS_TYPE_SET_ADMIN = 5, V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN = 6,
            V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE = 7, V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE = 8;
    private final String groupID;
    private final int type, memberCount;
    private final V2TIMGroupMemberInfo opMember;
    private final List<V2TIMGroupMemberInfo> memberList;
    V2TIMGroupTipsElem(String groupID, int type, V2TIMGroupMemberInfo opMember, List<V2TIMGroupMemberInfo> memberList, int memberCount) {
        this.groupID = groupID; this.type = type; this.opMember = opMember; this.memberList = new ArrayList<>(memberList); this.memberCount = memberCount;
    }
    public String getGroupID() { return groupID; }
    public int getType() { return type; }
    public V2TIMGroupMemberInfo getOpMember() { return opMember; }
    public List<V2TIMGroupMemberInfo> getMemberList() { return memberList; }
    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() { return new ArrayList<>(); }
    public int getMemberCount() { return memberCount; }
}
