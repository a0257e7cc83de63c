/*
 * Shows one friend application and lets the user accept or reject it. onCreate reads the
 * application id and the other party's uid from the intent extras. It then calls loadData, which
 * fetches the details into messageBean and from there into the views, and markNewFriendShown,
 * which reports the application as viewed. The submit button opens a dialog whose buttons call
 * submitFriendDecision with "1" or "2". Accepting also adds the friend in Tencent IM and sends a
 * greeting, and the page closes once the greeting is sent.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.V2IM.IMManager;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.NewFansMessageBean;
import com.raldelia.jiaoyou.android.view.ValidateAlertView;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新的朋友发来的验证消息
 */
@ContentView(R.layout.activity_new_fans_message)
public class NewFansMessageActivity extends BaseListActivity {
    @ViewInject(R.id.tv_fans_name)
    private TextView fansNameText;
    @ViewInject(R.id.tv_fans_phone)
    private TextView fansPhoneText;
    @ViewInject(R.id.iv_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.tv_message)
    private TextView messageText;

    /**
     * applyId and targetUid come from the "id" and "uid" extras that NewFansActivity puts on the
     * intent, and every request on this page uses them.
     */
    private String applyId;
    private String targetUid;
    /**
     * Stays null until show_shenqing succeeds; updateViews returns early while it is null.
     */
    private NewFansMessageBean messageBean;

    @Event(R.id.btn_submit)
    private void onSubmit(View view) {
        showHandleDialog();
    }

    /**
     * 处理好友申请
     * @param type "1" 同意，"2" 拒绝
     */
    private void submitFriendDecision(final String type) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=friend_handle" );
        request.addParam("id", applyId);
        request.addParam("type", type);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();;
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                // Nothing more happens on a non-200 response, and the page stays open.
                if (response.statusCode == 200) {
                    // 通知对方已同意
                    if (type.equals("1")) {

                        // Only acceptance reaches IM. Rejection ("2") ends after the server call,
                        // and the page is not closed.
                        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(targetUid);
                        application.setAddSource("android");

                        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                            @Override
                            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {

                                LogUtils.printLog("addFriend success");

                                // 添加好友后，自动发送一条消息到对方聊天框
                                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage("我通过了你的朋友验证请求，现在我们可以开始聊天了。");
                                // Sends a one-to-one greeting to targetUid with no group id,
                                // priority 0, onlineUserOnly false, and offline push info from
                                // IMManager.
                                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, targetUid, null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
                                    @Override
                                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                                        // finish runs only after the greeting succeeds. An
                                        // addFriend or send failure is just logged, and the page
                                        // stays open.
                                        finish();
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        LogUtils.printLog("send  text  Message error error code =" + code + " desc = " + desc);
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }
                                });

                            }

                            @Override
                            public void onError(int code, String desc) {
                                LogUtils.printLog("addFriend err code = " + code + ", desc = " + desc);
                            }
                        });
                    }

                }
            }
        });
        request.send();

    }


    /**
     * 标记新朋友申请已查看
     */
    private void markNewFriendShown() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=show_new_friend" );
        request.addParam("target_uid", targetUid);
        // The call runs in the background and its result is ignored: both callbacks are empty and
        // errors show nothing, so it never changes the page.
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(HttpResponse response) {

            }
        });
        request.send();
    }

    /**
     * 同意 / 拒绝 对话框
     */
    private void showHandleDialog() {
        final ValidateAlertView dialog = new ValidateAlertView(NewFansMessageActivity.this);
        // btn_jujue sends type "2" and btn_tongyi sends type "1". Each listener dismisses the
        // dialog before the request goes out.
        dialog.findViewById(R.id.btn_jujue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                submitFriendDecision("2");
            }
        });

        // Tapping bg_alert only dismisses the dialog and sends nothing.
        dialog.findViewById(R.id.bg_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_tongyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitFriendDecision("1");
            }
        });

        // Showing through runOnUiThread puts the dialog on the UI thread, whichever thread calls
        // this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * 更新界面内容
     */
    private void updateViews() {
        if (messageBean == null) {
            return;
        }

        // View updates are posted to the UI thread. Each field is set only when it is non-empty,
        // so a missing field keeps its current text or image.
        runOnUiThread(new Runnable() {
            public void run() {

                if (!StringUtils.isEmpty(messageBean.nickname)) {
                    fansNameText.setText(messageBean.nickname);
                }

                if (!StringUtils.isEmpty(messageBean.user_face)) {
                    Glide.with(NewFansMessageActivity.this).load(messageBean.user_face).into(avatarImage);
                }

                if (!StringUtils.isEmpty(messageBean.user_phone)) {
                    fansPhoneText.setText(messageBean.user_phone);
                }

                if (!StringUtils.isEmpty(messageBean.shenqing_text)) {
                    messageText.setText(messageBean.shenqing_text);
                }
            }
        });
    }

    /**
     * 加载界面数据
     */
    @Override
    public void loadData() {
        super.loadData();

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=show_shenqing");
        request.addParam("shenqing_id", applyId);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                if (response.statusCode == 200) {
                    // The details are read by hand from the raw body with fastjson. A missing key
                    // makes getString return null, and updateViews then skips that field.
                    JSONObject obj = JSON.parseObject(response.body);
                    NewFansMessageBean bean = new NewFansMessageBean();
                    bean.nickname = obj.getString("nickname");
                    bean.shenqing_date = obj.getString("shenqing_date");
                    bean.shenqing_status = obj.getString("shenqing_status");
                    bean.shenqing_text = obj.getString("shenqing_text");
                    bean.user_face = obj.getString("user_face");
                    bean.user_phone = obj.getString("user_phone");
                    messageBean = bean;

                    updateViews();
                }
            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitleText("新的朋友");

        applyId = getIntent().getStringExtra("id");
        targetUid = getIntent().getStringExtra("uid");

        // loadData and markNewFriendShown are sent one after the other without waiting, so their
        // responses can arrive in either order.
        loadData();

        markNewFriendShown();
    }
}
