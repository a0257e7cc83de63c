/*
 * Sends an SMS code to a phone and checks it by binding that same phone again with the code. The
 * phone is the "phone" extra, or the session user's phone when the extra is empty, and both
 * requests use it. On success the response's "auth" value is saved and result 1003 is set. Unless
 * "type" is "1", the bind screen opens; in either case this screen then finishes.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.usercenter.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Proves that the user holds the bound phone with an SMS code, before a withdrawal (extra "type"
 * "1", with "phone" and "account") or before changing the phone (no extras: the session's phone,
 * then the bind screen). Success gives result 1003.
 */
@ContentView(R.layout.activity_validate_phone)
public class ValidatePhoneActivity extends BaseListActivity {

    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.et_code)
    private EditText codeEditText;

    /**
     * Fixed in onCreate; onGetCode and onNext both send this value.
     */
    private String phone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("验证手机号");
        phone = getIntent().getStringExtra("phone");
        // isEmpty covers both null and "", so an absent extra falls back to the session user's
        // phone.
        if (StringUtils.isEmpty(phone)) {
            phone = UserSession.user.phone;
        }
        phoneText.setText(phone);
    }

    @Event(R.id.btn_get_code)
    private void onGetCode(View view) {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=login&extra=get_sms_code");
        request.addParam("phone", phone);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onError(String message) {
            }
        });
        request.send();
    }

    @Event(R.id.btn_next)
    private void onNext(View view) {
        String smsCode = codeEditText.getText().toString();
        // Checked on the device, so an empty code never reaches the server.
        if (StringUtils.isEmpty(smsCode)) {
            showTextToast("验证码不能为空");
            return;
        }
        // Binding the same phone again with its code is the server's proof of ownership.
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=login&extra=bind_phone");
        // Here the phone goes in as phone_token, while the code request sends it as phone.
        request.addParam("phone_token", phone);
        request.addParam("sms_code", smsCode);
        request.addClass("auth", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Saving under "auth" replaces any value stored earlier under that key.
                SPUtils.getInstance().put("auth", (String) response.extraData.get("auth"));
                // Set before finish, so the caller's onActivityResult receives 1003.
                setResult(1003);
                // Example: a withdrawal opens this screen with type "1" and simply returns to the
                // caller. The phone-change path passes no type, so null differs from "1" and
                // BindPhoneActivity opens.
                if (!"1".equals(getIntent().getStringExtra("type"))) {
                    goPage(BindPhoneActivity.class);
                }
                finish();
            }

            @Override
            public void onError(String message) {
            }
        });
        request.send();
    }
}
