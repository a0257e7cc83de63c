/*
 * Reuses the friend picker's list and check boxes, changing only what its submit button does.
 * createGroup turns the checked rows into group members and a group name, then asks the IM service
 * to create a work group. On success it opens the chat for the new group id and closes this
 * screen.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.chat.ChatActivity;
import com.raldelia.jiaoyou.android.activity.me.SelectContactsActivity;
import com.raldelia.jiaoyou.android.bean.FansBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a group chat (MoreMenuPopup "创建群聊", extra "type" = 1): the friend picker of
 * SelectContactsActivity, whose button here creates a work group with the checked friends through
 * the IM service and opens its chat.
 */
public class StartGroupChatActivity extends SelectContactsActivity {

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("发起群聊");
        // Replaces the picker's own handler, which goes on to the broadcast screen.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });
    }

    private void createGroup() {
        List<V2TIMCreateGroupMemberInfo> members = new ArrayList<>();
        // The name starts with the user's own nickname and adds each checked friend's remark, or
        // their nickname when there is no remark, joined by "、". For example, nickname A with
        // friends remarked B and named C gives "A、B、C"; when the own nickname is empty, the first
        // friend gets no separator.
        StringBuilder name = new StringBuilder(UserSession.user == null ? "" : UserSession.user.nickname);
        for (Object item : adapter.dataList) {
            FansBean bean = (FansBean) item;
            if (!bean.isCheck) {
                continue;
            }
            // The friend is whichever side of the record is not the current user.
            V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
            member.setUserID(UserSession.user.uid.equals(bean.uid) ? bean.target_uid : bean.uid);
            members.add(member);
            name.append(name.length() > 0 ? "、" : "").append(StringUtils.isEmpty(bean.remark) ? bean.user_nickname : bean.remark);
        }
        // With nothing checked, no group is created.
        if (members.size() == 0) {
            showTextToast("请选择群成员");
            return;
        }
        final String groupName = name.toString();
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
        info.setGroupName(groupName);
        // Only the picked friends are listed as members. The result arrives on the callback with
        // the new group's id.
        V2TIMManager.getGroupManager().createGroup(info, members, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                // The chat info repeats the id, type and name used for the new group, and is
                // passed to the chat screen in the intent.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                chatInfo.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
                chatInfo.setId(groupId);
                chatInfo.setChatName(groupName);
                Intent intent = new Intent(StartGroupChatActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                startActivity(intent);
                // finish closes the picker, so going back from the chat does not return to it.
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the picker stays open with its selection, and the IM service's
                // description is shown.
                showTextToast("创建群聊失败：" + desc);
            }
        });
    }
}
