/*
 * Lets the user answer a scanned QR login. The token arrives in the launching intent under
 * "qrcode", and the cancel and login buttons post it to the same handle_qrcode_login endpoint,
 * with state 2 to reject and state 1 to confirm. A 200 reply closes the screen, while errors are
 * ignored and leave it open.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_qrlogin)
public class QRLoginActivity extends BaseListActivity {
    /**
     * Read once in onCreate; when it is null or empty, neither button sends anything and the
     * screen stays open.
     */
    private String qrCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrCode = getIntent().getStringExtra("qrcode");
    }

    @Event(R.id.tv_cancel)
    private void onClickCancel(final View view) {
        rejectLogin();
    }

    @Event(R.id.btn_login)
    private void onClickLogin(final View view) {
        confirmLogin();
    }

    /**
     * Turns off the request's error toast and loading indicator, so a failed reject is silent.
     * Only code 200 finishes the activity.
     */
    private void rejectLogin() {
        if (StringUtils.isEmpty(this.qrCode)) {
            return;
        }
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=handle_qrcode_login");
        request.addParam("state", "2");
        request.setShowErrorToastAndLoading(false);
        request.addParam("token", this.qrCode);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    QRLoginActivity.this.finish();
                }
            }
        });
        request.send();
    }

    /**
     * Never calls setShowErrorToastAndLoading, so the request keeps its default toast and loading
     * behaviour. Otherwise it matches rejectLogin apart from state 1.
     */
    private void confirmLogin() {
        if (StringUtils.isEmpty(this.qrCode)) {
            return;
        }
        ApiRequest request = ApiRequest.create();

        request.setUri("/api.php?mod=user&extra=handle_qrcode_login");
        request.addParam("state", "1");
        request.addParam("token", this.qrCode);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    QRLoginActivity.this.finish();
                }
            }
        });
        request.send();
    }
}
