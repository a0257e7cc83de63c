// Stand-in for TUIKit: what a chat screen is about. recId/toRemark are this customised kit's extras.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;

import java.io.Serializable;
import java.util.List;

public class ChatInfo implements Serializable {
    private String chatName;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String id;
    private DraftInfo draft;
    private String toRemark;
    /** Record id of the friend relation this chat was opened from (set by the app). */
    public String recId;

    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    /** V2TIMConversation.V2TIM_C2C or V2TIM_GROUP. */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setGroupType(String groupType) { }
    public DraftInfo getDraft() { return draft; }
    public void setDraft(DraftInfo draft) { this.draft = draft; }
    /**
     * Always null in this stub, whereas TUIKit's ChatInfo returns the stored @-mentions of the
     * chat.
     */
    public List<V2TIMGroupAtInfo> getAtInfoList() { return null; }
    public String getToRemark() { return toRemark; }
    public void setToRemark(String toRemark) { this.toRemark = toRemark; }
}
