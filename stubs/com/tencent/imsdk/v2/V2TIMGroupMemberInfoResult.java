// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMemberInfoResult {
    List<V2TIMGroupMemberFullInfo> memberInfoList = new ArrayList<>();
    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() { return memberInfoList; }
}
