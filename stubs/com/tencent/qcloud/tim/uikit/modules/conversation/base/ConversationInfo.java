// Stand-in for TUIKit: one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.chat.base.DraftInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConversationInfo implements Serializable, Comparable<ConversationInfo> {
    private int unRead;
    private String id;
    private List<Object> iconUrlList = new ArrayList<>();
    private String title;
    private String groupType;
    private boolean isGroup;
    private boolean top;
    private long lastMessageTime;
    private MessageInfo lastMessage;
    private DraftInfo draft;

    public int getUnRead() { return unRead; }
    public void setUnRead(int unRead) { this.unRead = unRead; }
    /** The peer's user id (one-to-one) or the group id. */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public List<Object> getIconUrlList() { return iconUrlList; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean group) { isGroup = group; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
    public long getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(long lastMessageTime) { this.lastMessageTime = lastMessageTime; }
    public MessageInfo getLastMessage() { return lastMessage; }
    public void setLastMessage(MessageInfo lastMessage) { this.lastMessage = lastMessage; }
    public DraftInfo getDraft() { return draft; }
    public void setDraft(DraftInfo draft) { this.draft = draft; }

    /** Pinned first, then the newest. */
    @Override
    public int compareTo(ConversationInfo other) {
        if (top != other.top) {
            return top ? -1 : 1;
        }
        return Long.compare(other.lastMessageTime, lastMessageTime);
    }
}
