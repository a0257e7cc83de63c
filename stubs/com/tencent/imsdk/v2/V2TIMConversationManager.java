// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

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

    public void removeConversationListener(V2TIMConversationListener l) { m().conversationListeners.remove(l); }

    /** Pinned first, then the most recently active; nextSeq is the offset of the next page (0 for the first). */
    public void getConversationList(final long nextSeq, final int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        call(callback, () -> V2TIMStandInServer.conversations(m().me(), nextSeq, count));
    }

    public void getConversation(final String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        call(callback, () -> V2TIMStandInServer.conversation(m().me(), conversationID));
    }

    public void getConversationList(final List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        call(callback, () -> {
            String me = m().me();
            List<V2TIMConversation> out = new java.util.ArrayList<>();
            if (conversationIDList != null) for (String id : conversationIDList) out.add(V2TIMStandInServer.conversation(me, id));
            return out;
        });
    }

    /** Removes the conversation and its history for the logged-in user; a new message brings it back. */
    public void deleteConversation(final String conversationID, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.deleteConversation(m().me(), conversationID); return null; });
    }

    public void setConversationDraft(final String conversationID, final String draftText, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.setDraft(m().me(), conversationID, draftText); return null; });
    }

    public void pinConversation(final String conversationID, final boolean isPinned, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.pin(m().me(), conversationID, isPinned); return null; });
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        call(callback, () -> V2TIMStandInServer.totalUnread(m().me()));
    }
}
