// Stand-in for TUIKit: the conversation list's data.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> mDataSource = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    public boolean addConversations(List<ConversationInfo> conversations) {
        return conversations != null && mDataSource.addAll(conversations);
    }

    public boolean deleteConversation(String id) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (mDataSource.get(i).getId() != null && mDataSource.get(i).getId().equals(id)) {
                mDataSource.remove(i);
                return true;
            }
        }
        return false;
    }
}
