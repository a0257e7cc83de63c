package com.raldelia.jiaoyou.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.AddFansMessageActivity;
import com.raldelia.jiaoyou.android.activity.SetRemarkActivity;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A chat partner's profile, opened from the chat title bar or an avatar in the chat with extra
 * "content" (a ChatInfo whose id is the user's uid): send a message, set the remark, or add a
 * non-friend. Block and delete stay on the user's page and the friend list.
 */
@ContentView(R.layout.activity_friend_profile)
public class FriendProfileActivity extends BaseListActivity {

    @ViewInject(R.id.iv_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.tv_name)
    private TextView nameView;
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameView;
    @ViewInject(R.id.tv_vip_code)
    private TextView vipCodeView;
    @ViewInject(R.id.tv_remark)
    private TextView remarkView;

    private ChatInfo chatInfo;
    private UserBean userBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request and button reads this id, so the "content" extra must be present.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("content");
        setTitleText("详细资料");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a remark saved on SetRemarkActivity shows on return.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=index");
        request.addParam("target_uid", chatInfo.getId());
        // No toast or loading view; on an error the screen keeps what it showed before.
        request.setShowErrorToastAndLoading(false);
        request.addClass("user_info", UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                UserBean bean = (UserBean) response.dataMap.get("user_info");
                // Without "user_info" the last loaded user and the views stay as they were.
                if (bean != null) {
                    userBean = bean;
                    showUser();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
        request.send();
    }

    private void showUser() {
        String face = userBean.face;
        if (!StringUtils.isEmpty(face)) {
            // Any value starting with "http", "https" included, is used as is; e.g.
            // "/upload/a.jpg" becomes BASE_URL + "/upload/a.jpg".
            if (!face.startsWith("http")) {
                face = AppConfig.BASE_URL + face;
            }
            Glide.with(this).load(face).into(avatarView);
        }
        // The remark is the title when there is one; the nickname then shows below it.
        if (StringUtils.isEmpty(userBean.remark)) {
            nameView.setText(userBean.nickname);
            nicknameView.setText("");
        } else {
            nameView.setText(userBean.remark);
            nicknameView.setText("昵称：" + userBean.nickname);
        }
        vipCodeView.setText(StringUtils.isEmpty(userBean.vip_code) ? "" : "ID：" + userBean.vip_code);
        remarkView.setText(userBean.remark);

        // With no session user nobody counts as self, so the buttons then depend on is_haoyou
        // alone.
        boolean isSelf = UserSession.user != null && UserSession.user.uid.equals(userBean.uid);
        // Only the string "1" counts as a friend; null or any other value does not.
        boolean isFriend = "1".equals(userBean.is_haoyou);
        // The remark belongs to friends; others get the add button instead.
        findViewById(R.id.rl_remark).setVisibility(isFriend ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_add_fans).setVisibility(!isFriend && !isSelf ? View.VISIBLE : View.GONE);
        // On one's own profile both the add and the send buttons are hidden.
        findViewById(R.id.btn_send_msg).setVisibility(isSelf ? View.GONE : View.VISIBLE);
    }

    @Event(R.id.btn_send_msg)
    private void sendMessage(View view) {
        // Returns to a chat screen already in the task (the one this profile was opened from), or
        // opens one.
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId(chatInfo.getId());
        info.recId = chatInfo.recId;
        // The same title rule as the profile: the remark, else the nickname; before the profile
        // loads, the old chat name.
        info.setChatName(userBean == null ? chatInfo.getChatName()
                : StringUtils.isEmpty(userBean.remark) ? userBean.nickname : userBean.remark);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("chatInfo", info);
        startActivity(intent);
        finish();
    }

    @Event(R.id.rl_remark)
    private void setRemark(View view) {
        Intent intent = new Intent(this, SetRemarkActivity.class);
        intent.putExtra("uid", chatInfo.getId());
        // Before the profile loads, the editor starts empty.
        intent.putExtra("value", userBean == null ? "" : userBean.remark);
        startActivity(intent);
    }

    @Event(R.id.btn_add_fans)
    private void addFans(View view) {
        Intent intent = new Intent(this, AddFansMessageActivity.class);
        intent.putExtra("uid", chatInfo.getId());
        startActivity(intent);
    }
}
