/*
 * Runs phone-number login: it asks the server for an SMS code, then sends the phone and code to
 * log in or bind. The code button starts a 60-second countdown that blocks repeat requests.
 * `startTiming` and `resetButton` share `timer`, `count` and `isTiming`, and change the label and
 * counters only on the UI thread. A successful login saves the `auth` token and the user in
 * `UserSession`. It then either opens search, or fetches a usersig and logs into the Tencent IM
 * SDK. After that it pushes the avatar and nickname to IM and opens `SpashActivity`.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.raldelia.jiaoyou.android.activity.user.CheckSexActivity;
import com.raldelia.jiaoyou.android.activity.user.SetAvatarActivity;
import com.raldelia.jiaoyou.android.activity.user.SetBirthdayActivity;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.WechatBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.Timer;
import java.util.TimerTask;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//登录页
@ContentView(R.layout.activity_phone_login)
public class    LoginPhoneActivity extends BaseListActivity {
    @ViewInject(R.id.et_phone)
    private EditText et_phone;         //手机号输入框
    @ViewInject(R.id.et_code)
    private EditText et_code;          //验证码输入框
    @ViewInject(R.id.btn_get_code)
    private TextView btn_get_code;      //获取验证码按钮

    /**
     * The running countdown. `startTiming` and `resetButton` both cancel and clear it, so at most
     * one schedule ticks at a time.
     */
    private Timer timer;
    /**
     * Ticks shown so far. The label displays 60 - count, so it runs from 0 to 60 and `resetButton`
     * sets it back to 0.
     */
    private int count = 0;              //定时器计数器
    /**
     * True from `startTiming` until the reset runnable runs. While it is true, `onGetCode` returns
     * at once, so no second SMS request is sent during a countdown.
     */
    private boolean isTiming;                //是否正在计时

    /**
     * Taken from the `is_go_search` extra, false if absent. When true, a successful login closes
     * this page and opens `SearchActivity` instead of starting the IM login chain.
     */
    private boolean isGoSearch;

    private WechatBean wechatBean;       //微信登录返回信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGoSearch = getIntent().getBooleanExtra("is_go_search", false);
        wechatBean = (WechatBean) getIntent().getSerializableExtra("wechat");
    }

    // 关闭按钮
    @Event(R.id.btn_close)
    private void close(View v) {
        finish();
    }

    // 点击获取验证码
    @Event(R.id.btn_get_code)
    private void onGetCode(View v) {
        // Clicks during a running countdown are ignored without a toast.
        if (isTiming) {
            return;
        }
        String phone = et_phone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showTextToast("请输入手机号");
        } else {
            ApiRequest apiRequest = ApiRequest.create();
            apiRequest.setUri("/api.php?mod=login&extra=get_sms_code");
            apiRequest.addParam("phone", phone);
            apiRequest.setCallback(new ApiRequest.Callback() {
                @Override
                public void onError(String error) {
                }

                @Override
                public void onSuccess(HttpResponse response) {
                    // Only code 200 starts the countdown, so a failed request leaves the button
                    // ready for another try.
                    if (response.code == 200) {
                        startTiming();
                    }
                }
            });
            apiRequest.send();
        }
    }

    private void startTiming() {
        // Any earlier timer is cancelled first, so two timers never drive the same label.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isTiming = true;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // `TimerTask.run` runs on the `Timer`'s background thread. The label change and
                // the `count` update are posted to the UI thread, so `count` is only touched
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_get_code.setTextColor(getResources().getColor(R.color.defalut_black3));
                        // The first tick fires at once with count 0 and shows "60s后重新发送", then
                        // count becomes 1. The 60th tick, about 59 s later, shows "1s" and count
                        // reaches 60, which triggers the reset.
                        btn_get_code.setText((60 - count) + "s后重新发送");
                        ++count;
                        if (count == 60) {
                            resetButton();
                        }
                    }
                });
            }
        };
        // Delay 0 ms and period 1000 ms give one tick per second, starting immediately.
        timer.schedule(timerTask, 0, 1000);
    }

    private void resetButton() {
        // This is called from inside the UI-thread tick, so `runOnUiThread` below runs its body
        // immediately. Cancelling here stops further ticks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_get_code.setTextColor(getResources().getColor(R.color.default_blue));
                btn_get_code.setText("获取验证码");
                // `count` and `isTiming` are reset together, so the next `startTiming` counts from
                // 60 again and the button accepts clicks.
                count = 0;
                isTiming = false;
            }
        });
    }

    // 点击登录按钮
    @Event(R.id.btn_bind)
    private void onClickBind(View v) {
        // Phone is checked before code. Each empty field shows its own toast and stops before any
        // request.
        String phone = et_phone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showTextToast("手机号不能为空");
            return;
        }
        String code = et_code.getText().toString();
        if (StringUtils.isEmpty(code)) {
            showTextToast("验证码不能为空");
            return;
        }
        ApiRequest apiRequest = ApiRequest.create();
        // If no `auth` string is stored, the request goes to `sms_login`. If one is stored, the
        // same phone and code go to `bind_phone`.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
            apiRequest.setUri("/api.php?mod=login&extra=sms_login");
        }else {
            apiRequest.setUri("/api.php?mod=login&extra=bind_phone");
        }
        // The phone number is sent under the key `phone_token`.
        apiRequest.addParam("phone_token", phone);
        apiRequest.addParam("sms_code", code);
        // Registers `auth` as a String extra field, read below from `extraData`. `setDataClass`
        // makes `response.data` a `UserBean`.
        apiRequest.addClass("auth", String.class);
        apiRequest.setDataClass(UserBean.class);
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(HttpResponse response) {

                String auth = (String) response.extraData.get("auth");
                // If `auth` is missing or empty, the response is ignored: nothing is stored and no
                // page opens.
                if (!StringUtils.isEmpty(auth)) {
                    // Saving it here also switches the next submit on this screen to `bind_phone`.
                    SPUtils.getInstance().put("auth", auth);

                    UserBean user = (UserBean) response.data;        //个人信息
                    // The user must be in the session before `fetchUserSig`, because `loginIm`
                    // reads the uid from `UserSession.user`.
                    UserSession.user = user;            //保存用户到会话
                    if (isGoSearch) {           //去搜索
                        finish();
                        goPage(SearchActivity.class);
                    } else {
                        fetchUserSig();
                    }
                }
            }
        });
        apiRequest.send();
    }


    public void fetchUserSig() {
        /*
         * 获取usersig
         */
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=get_usersig");
        // Error toasts and the loading indicator are turned off for this follow-up call.
        request.setShowErrorToastAndLoading(false);
        request.addClass("usersig", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // On code 200, the usersig is kept in `UserSession.authToken` and used right away
                // as the IM login credential.
                if (response.code == 200) {
                    String authToken = (String) response.extraData.get("usersig");
                    UserSession.authToken = authToken;
                    loginIm(authToken);
                }
            }
        });
        request.send();
    }

    private void loginIm(String usersig) {
        // The server's uid is used as the IM user id.
        String uid = UserSession.user.uid;

        LogUtils.printLog("----" + uid);
        V2TIMManager.getInstance().login(
            uid, usersig, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    UserBean user = UserSession.user;
                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    //设置头像
                    if (!StringUtils.isEmpty(user.face) && !user.face.startsWith("http")) {
                        user.face = AppConfig.BASE_URL + user.face;
                    }
                    v2TIMUserFullInfo.setFaceUrl(user.face);
                    //设置昵称
                    v2TIMUserFullInfo.setNickname(user.nickname);
                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.printLog("setSelfInfo sucess");
                            // Navigation happens once setSelfInfo answers; a failure is also
                            // written to the log.
                            goPage(SpashActivity.class);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.printLog(desc);
                            goPage(SpashActivity.class);
                        }
                    });

                }

                @Override
                public void onError(int code, String desc) {
                    //登录失败
                    LogUtils.printLog(desc);
                    // An IM login failure shows the SDK's description and stays on this page. The
                    // stored auth and session user remain set.
                    showTextToast("登录失败：" + desc);
                }
            }
        );
    }

    private void navigateAfterLogin() {

        UserBean user = UserSession.user;

        if (StringUtils.isEmpty(user.nickname)) {       //如果没有设置昵称、未完善信息
            goPage(AddNikeNameActivity.class);          //去设置用户昵称
        } else {
            if (StringUtils.isEmpty(user.sex) || (!user.sex.equals("1") && !user.sex.equals("2"))) {
                //1: 男  2: 女
                goPage(CheckSexActivity.class);         //去设置用户性别
            } else {
                if (StringUtils.isEmpty(user.birth)) {
                    goPage(SetBirthdayActivity.class);
                } else if (StringUtils.isEmpty(user.face)) {
                    goPage(SetAvatarActivity.class);
                } else {
                    goPage(MainActivity.class);
                }
            }
        }
    }
}
