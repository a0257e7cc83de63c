// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

import static com.tencent.imsdk.v2.V2TIMManager.call;

public class V2TIMGroupManager {
    static final V2TIMGroupManager INSTANCE = new V2TIMGroupManager();

    protected V2TIMGroupManager() {}

    private static V2TIMManager m() { return V2TIMManager.getInstance(); }

    /** Creates the group (ID generated when none is given) with the caller as owner and the listed members; returns the ID. */
    public void createGroup(final V2TIMGroupInfo info, final List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        call(callback, () -> V2TIMStandInServer.createGroup(m().me(), info, memberList));
    }

    public void getGroupsInfo(final List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        call(callback, () -> V2TIMStandInServer.groupsInfo(m().me(), groupIDList));
    }

    public void setGroupInfo(final V2TIMGroupInfo info, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.setGroupInfo(m().me(), info); return null; });
    }

    public void getGroupMemberList(final String groupID, final int filter, final long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        // nextSeq is not passed on here, unlike the SDK, which returns the members in pages by it.
        call(callback, () -> V2TIMStandInServer.members(m().me(), groupID, filter));
    }
}
