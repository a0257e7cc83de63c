/*
 * Sends a friend request with a verification message to the user given by the intent, optionally
 * carrying a VIP code. The server is asked first; its reply supplies the numeric target uid and an
 * add type, and the same request is then sent through the IM friendship manager. On IM success a
 * contact badge event is posted, and for add type 1 a greeting text is also sent. The message box
 * is filled in advance from the logged-in user's nickname.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.V2IM.IMManager;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.NewFansMessageBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.event.ReflashContactRedCountEvent;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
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

@ContentView(R.layout.activity_add_fans_message)
public class AddFansMessageActivity extends BaseListActivity {
    @ViewInject(R.id.et_message)
    private EditText messageInput;
    /**
     * Both extras are read in onCreate and are sent only when non-empty, so either may be absent.
     */
    private String vipCode;
    private NewFansMessageBean newFansMessage;
    private String targetUid;
    /**
     * An empty message stops here with a toast, before any request is built.
     */
    @Event(R.id.btn_pass)
    private void doPass(View view) {
        String text = messageInput.getText().toString();
        if(StringUtils.isEmpty(text)) {
            showTextToast("验证信息不能为空");
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=add_friend");
        request.addParam("text", text);
        if(!StringUtils.isEmpty(vipCode)) {
            request.addParam("vip_code", vipCode);
        }
        if(!StringUtils.isEmpty(targetUid)) {
            request.addParam("target_uid", targetUid);
        }
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                if(response.code == 200) {
                    // dataJson is parsed by hand because only target_uid and add_type are needed;
                    // getIntValue yields 0 for a missing key, so a missing uid becomes IM user
                    // "0".
                    JSONObject userInfo = JSON.parseObject(response.dataJson);
                    try {
                        int userId = userInfo.getIntValue("target_uid");
                        int addType = userInfo.getIntValue("add_type");
                        // The IM user ID is the numeric uid turned into a string, e.g. 1024
                        // becomes "1024", and the typed message becomes the request wording.
                        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userId + "");
                        application.setAddWording(text);
                        application.setAddSource("android");
                        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                            @Override
                            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                                LogUtils.printLog("addFriend success");
                                // Lets contact screens refresh their red-dot count once the IM
                                // side has accepted the request.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ReflashContactRedCountEvent());
                                // Add type 1 also sends a greeting text over IM with offline-push
                                // info from IMManager, and closes the screen again once that send
                                // succeeds.
                                if(addType == 1) {
                                    V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage("我已经添加你为朋友，现在我们可以开始聊天了。");
                                    V2TIMManager.getMessageManager().sendMessage(msg, userId + "", null, 0, false, IMManager.getInstance().getOfflinePushInfo(), new V2TIMSendCallback<V2TIMMessage>() {
                                        @Override
                                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                                            finish();
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            //发送消息失败
                                            LogUtils.printLog("send  text  Message error error code =" + code + " desc = " + desc);
                                        }
                                        @Override
                                        public void onProgress(int progress) {

                                        }
                                    });
                                }

                            }

                            @Override
                            public void onError(int code, String s) {
                                LogUtils.printLog("addFriend err code = " + code + ", desc = " + s);
                            }
                        });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs as soon as the server replies 200, without waiting for the IM callbacks
                    // above; they still fire after the activity has finished.
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                stopReflash();
            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("新的朋友");
        targetUid = getIntent().getStringExtra("uid");
        vipCode = getIntent().getStringExtra("vip_code");

        // Prefills a greeting with the nickname only when a user is logged in and the nickname is
        // non-empty; otherwise the box stays blank.
        UserBean user = UserSession.user;
        if(user != null && !StringUtils.isEmpty(user.nickname)) {
            messageInput.setText("你好！我是" + user.nickname);
        }
    }
}
