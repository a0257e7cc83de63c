// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

import static com.tencent.imsdk.v2.V2TIMManager.call;

/**
 * Friends and the blacklist of the logged-in user. addFriend makes both users friends at once (every profile
 * allows anyone), unless either has blacklisted the other.
 */
public class V2TIMFriendshipManager {
    static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();

    protected V2TIMFriendshipManager() {}

    private static V2TIMManager m() { return V2TIMManager.getInstance(); }
    private static V2TIMStandInServer.Friends s() { return V2TIMStandInServer.FRIENDS; }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        call(callback, () -> s().friendList(m().me()));
    }

    public void setFriendInfo(final V2TIMFriendInfo info, V2TIMCallback callback) {
        call(callback, () -> { s().setFriendInfo(m().me(), info); return null; });
    }

    public void addFriend(final V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        call(callback, () -> s().addFriend(m().me(), application));
    }

    public void deleteFromFriendList(final List<String> userIDList, final int deleteType,
                                     V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> s().deleteFriends(m().me(), userIDList, deleteType));
    }

    /** Blocking a user also ends the friendship both ways. */
    public void addToBlackList(final List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> s().block(m().me(), userIDList, true));
    }

    public void deleteFromBlackList(final List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        call(callback, () -> s().block(m().me(), userIDList, false));
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        call(callback, () -> s().blackList(m().me()));
    }
}
