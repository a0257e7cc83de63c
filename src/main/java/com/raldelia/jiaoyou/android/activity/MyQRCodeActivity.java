/*
 * Shows the signed-in user's QR code page. onCreate fills the nickname and avatar from the user
 * held in UserSession, sets the title, and then calls loadData. loadData asks the server for the
 * QR image URL and hands it to Glide. Request errors only end the refresh state; no toast or
 * loading indicator is shown.
 */
package com.raldelia.jiaoyou.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的二维码页面
 */
@ContentView(R.layout.activity_qrcode)
public class MyQRCodeActivity extends BaseListActivity {
    @ViewInject(R.id.tv_sheng)
    private TextView provinceText;
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameText;
    @ViewInject(R.id.iv_qrcode)
    private ImageView qrCodeImage;
    @ViewInject(R.id.iv_avatar)
    private ImageView avatarImage;

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void loadData() {
        super.loadData();

        /**
         * 加载二维码图片
         */
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=make_qrcode");
        // With toasts and loading turned off, a failed QR request just leaves the image empty and
        // gives the user no notice.
        request.setShowErrorToastAndLoading(false);
        // Declares "qrcode_pic" as a String so that onSuccess can read it back from dataMap under
        // the same key and cast it.
        request.addClass("qrcode_pic", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String error) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                // Only status 200 goes on to load the image; any other code leaves qrCodeImage
                // unchanged.
                if (response.statusCode == 200) {
                    String url = (String)response.dataMap.get("qrcode_pic");

                    // A null or empty URL skips Glide, so no request is made for it.
                    if (!StringUtils.isEmpty(url)) {
                        Glide.with(MyQRCodeActivity.this).load(url).into(qrCodeImage);
                    }
                }
            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        UserBean user=UserSession.user;

        if (!StringUtils.isEmpty(user.nickname)) nicknameText.setText(user.nickname);
        if(!StringUtils.isEmpty(user.face)) {
            // A relative path becomes absolute by prefixing AppConfig.BASE_URL, e.g. "/up/a.jpg"
            // becomes BASE_URL + "/up/a.jpg". The result is written back onto the shared session
            // user, so later readers get the full URL, and the startsWith check stops the prefix
            // being added twice.
            if (!user.face.startsWith("http")) user.face = AppConfig.BASE_URL + user.face;

            Glide.with(this).load(user.face).into(avatarImage);
        }

        setTitleText("我的二维码");

        // The QR request starts only after the header views are filled, once per creation.
        loadData();
    }
}
