/*
 * Binds or changes the signed-in user's phone number using an SMS code. onGetCode asks the server
 * to send a code and, when the reply's code is 200, starts a one-second Timer countdown that
 * relabels the send button until resetCodeUi restores it. codeSending is true while that countdown
 * runs and makes further taps on the button do nothing. onClickBind sends the number and code,
 * saves the returned "auth" token through SPUtils, copies the number into the in-memory
 * UserSession user and closes the screen. onCreate picks the title from whether that user already
 * has a number.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.WechatBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;

import java.util.Timer;
import java.util.TimerTask;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseListActivity {


    @ViewInject(R.id.et_phone)
    private EditText phoneEditText;
    @ViewInject(R.id.et_code)
    private EditText codeEditText;
    @ViewInject(R.id.btn_get_code)
    private TextView sendCodeButton;
    private WechatBean wechatBean;

    @Event(R.id.btn_bind)
    private void onClickBind(View view) {

        // Both fields are checked before any request is built. An empty phone or code shows a
        // toast and sends nothing.
        String phone = phoneEditText.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showTextToast("手机号不能为空");
            return;
        }
        String sms_code = codeEditText.getText().toString();
        if (StringUtils.isEmpty(sms_code)) {
            showTextToast("验证码不能为空");
            return;
        }


        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=login&extra=bind_phone");
        // The bind call sends the number under the key "phone_token", while the code request sends
        // it under "phone".
        request.addParam("phone_token", phone);
        request.addParam("sms_code", sms_code);
        // The "auth" entry that onSuccess reads from response.extraData is registered here as a
        // String.
        request.addClass("auth", String.class);
        request.setDataClass(UserBean.class);

        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The new token replaces the saved "auth" preference. The phone captured from the
                // form is written into UserSession.user, so screens that read it see the new
                // number without a reload.
                String auth = (String) response.extraData.get("auth");
                SPUtils.getInstance().put("auth", auth);
                UserSession.user.phone = phone;
                // The screen closes only on success. onError is empty, so after a failure the form
                // stays open with its input.
                finish();
            }

            @Override
            public void onError(String erromsg) {

            }
        });
        request.send();

    }

    @Event(R.id.btn_get_code)
    private void onGetCode(View view) {
        // codeSending is set in startCountdown and cleared in resetCodeUi, so taps during a
        // running countdown are ignored.
        if (codeSending) {
            return;
        }
        String phoneText = phoneEditText.getText().toString();
        if (StringUtils.isEmpty(phoneText)) {
            showTextToast("请输入手机号");
            return;
        }

        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=login&extra=get_sms_code");
        request.addParam("phone", phoneText);
        request.setShowErrorToastAndLoading(false);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The countdown starts only when the response code is 200. Any other code leaves
                // the button in its normal state.
                if (response.code == 200) {
                    startCountdown();
                }
            }

            @Override
            public void onError(String erromsg) {

            }
        });
        request.send();

    }


    /**
     * This counts the ticks that have elapsed. The label shows 60 minus this value.
     */
    private int countdownSeconds = 0;
    private boolean codeSending;
    private Timer countdownTimer;

    /**
     * 开始倒计时
     */
    private void startCountdown() {


        // An earlier timer is cancelled first, so two tasks never increment countdownSeconds at
        // the same time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        codeSending = true;
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // Timer runs the task on its own background thread, so the view changes and the
                // counter update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        sendCodeButton.setTextColor(getResources().getColor(R.color.defalut_black3));
                        // For example, the first tick sees 0, shows "60s…" and raises the counter
                        // to 1. The sixtieth tick shows "1s…", raises it to 60 and calls
                        // resetCodeUi.
                        sendCodeButton.setText((60 - countdownSeconds) + "s后重新发送");
                        countdownSeconds++;
                        if (countdownSeconds == 60) {
                            resetCodeUi();
                        }
                    }
                });

            }
        };

        // The delay is 0, so the first label appears at once. The task then repeats every 1000 ms.
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * This is called from the UI-thread runnable, so runOnUiThread runs the reset immediately. The
     * counter is back at 0 and codeSending is false before the next countdown can start.
     */
    private void resetCodeUi() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendCodeButton.setTextColor(getResources().getColor(R.color.default_blue));
                sendCodeButton.setText("获取验证码");
                countdownSeconds = 0;
                codeSending = false;
            }
        });
    }


    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no number stored, the title reads as binding a phone; otherwise it reads as
        // changing one.
        if (StringUtils.isEmpty(UserSession.user.phone)) {
            setTitleText("绑定手机号");
        } else {
            setTitleText("更换手机号");
        }
    }
}
