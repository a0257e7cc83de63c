// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMManager.call;

/** Conversation IDs are "c2c_" + userID and "group_" + groupID, as in the SDK. */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    protected V2TIMConversationManager() {}

    private static V2TIMManager m() { return V2TIMManager.getInstance(); }

    public void setConversationListener(V2TIMConversationListener l) { m().conversationListeners.clear(); addConversationListener(l); }

    public void addConversationListener(V2TIMConversationListener l) {
        if (l != null && !m().conversationListeners.contains(l)) m().conversationListeners.add(l);
    }

    /** Pinned first, then the most recently active; nextSeq is the offset of the next page (0 for the first). */
    public void getConversationList(final long nextSeq, final int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        call(callback, () -> V2TIMStandInServer.conversations(m().me(), nextSeq, count));
    }

    /** Removes the conversation and its history for the logged-in user; a new message brings it back. */
    public void deleteConversation(final String conversationID, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.deleteConversation(m().me(), conversationID); return null; });
    }
}
