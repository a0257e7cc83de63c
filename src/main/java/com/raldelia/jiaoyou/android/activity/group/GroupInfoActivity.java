/*
 * Shows a group's name and members, fetched from the IM SDK's group manager with the "group_id"
 * extra, in a grid whose cells open the member's profile. The name and the member list come from
 * two separate asynchronous calls, so either may fill its view first. Tapping the name row sends
 * the current name to SetRemarkActivity. When it returns an edited name, the name is saved to the
 * IM group and only then shown, stored as the last saved remark and announced with an
 * ImConverUpdateEvent.
 */
package com.raldelia.jiaoyou.android.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.SetRemarkActivity;
import com.raldelia.jiaoyou.android.activity.chat.FriendProfileActivity;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.event.ImConverUpdateEvent;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A group chat's info, opened from the group chat's title bar with extra "group_id": its name
 * (changed through SetRemarkActivity with isGroup) and its members.
 */
@ContentView(R.layout.activity_group_info)
public class GroupInfoActivity extends BaseListActivity {

    @ViewInject(R.id.tv_member_count)
    private TextView memberCountView;
    @ViewInject(R.id.gv_members)
    private GridView membersView;
    @ViewInject(R.id.tv_group_name)
    private TextView groupNameView;

    /**
     * Set once in onCreate and used by every group-manager call; a missing extra leaves it null.
     */
    private String groupId;
    private MemberAdapter memberAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");
        setTitleText("群聊信息");
        // Created before loadData runs, since the member callback writes its list into this
        // adapter.
        memberAdapter = new MemberAdapter();
        membersView.setAdapter(memberAdapter);
        // A member opens the same profile screen as an avatar in the chat.
        membersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows one cell per adapter item, so the grid position is also the item
                // index.
                V2TIMGroupMemberFullInfo member = (V2TIMGroupMemberFullInfo) memberAdapter.items.get(position);
                ChatInfo info = new ChatInfo();
                // Only the id is set; FriendProfileActivity sends it as target_uid and loads the
                // rest of the profile itself.
                info.setId(member.getUserID());
                Intent intent = new Intent(GroupInfoActivity.this, FriendProfileActivity.class);
                intent.putExtra("content", info);
                startActivity(intent);
            }
        });
        // Called once here; unlike FriendProfileActivity, nothing reloads on resume.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // getGroupsInfo takes a list of ids, so the one group is wrapped in a one-element list.
        List<String> ids = new ArrayList<>();
        ids.add(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(ids, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                // Only one id was asked for, so only the first entry is read; an empty list or
                // missing group info leaves the name view as it was.
                if (results != null && results.size() > 0 && results.get(0).getGroupInfo() != null) {
                    groupNameView.setText(results.get(0).getGroupInfo().getGroupName());
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.printLog("getGroupsInfo err code = " + code + ", desc = " + desc);
            }
        });
        // The third argument is the paging sequence 0, which asks for the first page of members of
        // every role.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        // setData replaces the grid's items and refreshes it.
                        memberAdapter.setData(result.getMemberInfoList());
                        // The count is the size of the list this call returned; for example, 12
                        // entries show "群成员(12)".
                        memberCountView.setText("群成员(" + result.getMemberInfoList().size() + ")");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog("getGroupMemberList err code = " + code + ", desc = " + desc);
                    }
                });
    }

    @Event(R.id.rl_group_name)
    private void editName(View view) {
        Intent intent = new Intent(this, SetRemarkActivity.class);
        intent.putExtra("uid", groupId);
        intent.putExtra("value", groupNameView.getText().toString());
        intent.putExtra("isGroup", true);
        // 1013 is the request code; onActivityResult below checks the result code, not this one.
        startActivityForResult(intent, 1013);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SetRemarkActivity hands a group's new name back with result 1013 in "data".
        if (resultCode != 1013 || data == null) {
            return;
        }
        // Read before the SDK call and kept final so that the callback shows and stores the same
        // name.
        final String name = data.getStringExtra("data");
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        info.setGroupName(name);
        // The view, the stored remark and the event change only once the SDK reports success; on
        // error the old name stays and the SDK's message is shown as a toast.
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                groupNameView.setText(name);
                // ChatFragment shows this as the chat title when it resumes.
                SetRemarkActivity.lastSavedRemark = name;
                // Posted on the default EventBus to tell subscribers that the conversation's data
                // changed.
                EventBus.getDefault().post(new ImConverUpdateEvent());
            }

            @Override
            public void onError(int code, String desc) {
                showTextToast(desc);
            }
        });
    }

    /**
     * One grid cell per member, showing an avatar and a display name.
     */
    private class MemberAdapter extends ListAdapter2<V2TIMGroupMemberFullInfo> {

        MemberAdapter() {
            super(GroupInfoActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled; a new one is inflated only when the grid passes none to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_group_member_item, null);
            }
            V2TIMGroupMemberFullInfo member = items.get(position);
            ImageView avatar = convertView.findViewById(R.id.iv_avatar);
            // Reset first, so a recycled cell does not keep the previous member's picture when
            // this member has no face URL.
            avatar.setImageResource(R.drawable.ic_avatar_default);
            if (!StringUtils.isEmpty(member.getFaceUrl())) {
                x.image().bind(avatar, member.getFaceUrl());
            }
            // Name card, then the remark, then the nickname, then the id.
            String name = member.getNameCard();
            // Example: a member with an empty name card and remark and the nickname "Ann" shows
            // "Ann"; with all three empty, the user ID shows.
            if (StringUtils.isEmpty(name)) {
                name = member.getFriendRemark();
            }
            if (StringUtils.isEmpty(name)) {
                name = member.getNickName();
            }
            if (StringUtils.isEmpty(name)) {
                name = member.getUserID();
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
            return convertView;
        }
    }
}
