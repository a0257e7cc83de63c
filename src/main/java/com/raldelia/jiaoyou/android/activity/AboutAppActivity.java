package com.raldelia.jiaoyou.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.LogoutAlertView;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_app)
public class AboutAppActivity extends BaseListActivity {
    @ViewInject(R.id.tv_pri)
    private TextView privacyText;
    @ViewInject(R.id.tv_app_version)
    private TextView appVersionText;
    @ViewInject(R.id.tv_check_version)
    private TextView checkVersionText;
    @ViewInject(R.id.tv_copyright)
    private TextView copyrightText;
    /**
     * Set only by loadKefuPhone's success callback, so it stays null until that reply arrives or
     * if the request fails.
     */
    private String kefuPhone;
    /**
     * Dials whatever kefuPhone holds at tap time, so a tap before loadKefuPhone has answered does
     * nothing because dialPhone returns on an empty value.
     */
    @Event(2131296434)
    private void kefu(View view) {
        dialPhone(kefuPhone);
    }

    @Event(R.id.btn_check)
    private void check(View view) {
        checkVersion();
    }
    /**
     * Confirm dialog: OK dismisses it and then starts logout2, while cancel only dismisses it, so
     * nothing reaches the server without an explicit OK.
     */
    @Event(R.id.btn_zhuxiao)
    private void zhuxiao(View view){
        LogoutAlertView logoutView=new LogoutAlertView(AboutAppActivity.this);
        logoutView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutView.dismiss();
                logout2();
            }
        });
        logoutView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutView.dismiss();
            }
        });
        logoutView.show();
    }

    @Event(R.id.btn_gongneng)
    private void ongongneng(View view) {
        // Both info pages are server pages under AppConfig.BASE_URL and are opened in the in-app
        // web view through goWebView.
        goWebView(AppConfig.BASE_URL+"/page/p-4");
    }
    @Event(R.id.btn_jieshao)
    private void onJieshao(View view) {
        goWebView(AppConfig.BASE_URL+"/page/p-3");
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is used; null or empty input returns before any intent is built.
     */
    private void dialPhone(String s) {
        if(StringUtils.isEmpty(s)) {
            return;
        }

        Intent i= new Intent(Intent.ACTION_DIAL);
        Uri u= Uri.parse("tel:"+s);
        i.setData(u);
        startActivity(i);
    }

    /**
     * Sends the version string and system type that are written into this class, so the server's
     * answer depends on these literals and not on the installed package's version.
     */
    private void checkVersion() {
        ApiRequest request = new ApiRequest();
        request.setUri("/api.php?mod=index&extra=check_version");
        request.addParam("version_num", "1.0.5");
        request.addParam("system_type", "1");
        // Declares url as a String field of the reply, which is what lets the cast from dataMap
        // below succeed.
        request.addClass("url", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    String url = (String)response.dataMap.get("url");
                    LogUtils.printLog(url);
                    // Only a non-empty url shows the update dialog; a missing url, an empty url or
                    // a non-200 code ends the check without any message.
                    if(!StringUtils.isEmpty(url)) {
                        // The dialog is built on the UI thread so that it works whichever thread
                        // delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                com.ellero.appupdate.UpdateBuilder ab = new com.ellero.appupdate.UpdateBuilder(AboutAppActivity.this);
                                ab.setDownloadUrl(url)
                                        .setContents(new String[]{"您要更新到新版本吗?"})
                                        .setForceUpdate(false).show();

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        request.send();
    }

    /**
     * Order matters here: the server deregisters the account first, then the local session is
     * cleared, then the IM kit logs out. The login screen opens only when that IM logout succeeds.
     * If the IM logout fails, the session is already cleared but the user stays on this screen.
     */
    private void logout2() {
        ApiRequest request = new ApiRequest();
        request.setUri("/api.php?mod=blacklist&extra=zhuxiao");
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    UserSession.logout();

                    TUIKit.logout(new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            AboutAppActivity.this.goPage(LoginNewActivity.class);
                            AboutAppActivity.this.finishAll();

                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        request.send();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * Reads the kefu field from the wallet-info endpoint into kefuPhone; errors and non-200
     * replies leave it null.
     */
    private void loadKefuPhone() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=index&extra=qianbao_info");
        request.addClass("kefu", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    kefuPhone = (String)response.dataMap.get("kefu");
                }
            }
            @Override
            public void onError(String error) {
            }
        });
        request.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadKefuPhone();
        appVersionText.setText("Version 1.0.5");
        checkVersionText.setText("版本 1.0.5");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        copyrightText.setText("Copyright © 2020 - " + year +  " Example , All Rights Reserved");

        // The string is 用户协议, a space, |, a space and 隐私协议, eleven characters, which the span
        // offsets below depend on.
        SpannableString ss = new SpannableString("用户协议 | 隐私协议");

//设置部分文字颜色
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                goWebView(AppConfig.BASE_URL+"/page/p-1", "用户协议");
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Indices 0 to 4 (end exclusive) cover the first four characters, 用户协议, which get a click
        // handler and grey text; updateDrawState removes the link underline.
        ss.setSpan(clickableSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                goWebView(AppConfig.BASE_URL+"/page/p-2", "隐私协议");
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Indices 7 to 11 skip the space, | and space at 4 to 6 and cover the last four
        // characters, 隐私协议; changing the string means recounting both ranges.
        ss.setSpan(clickableSpan1,7,11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),7,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

//必须要设置，否则没有点击效果
        privacyText.setText(ss);
        privacyText.setMovementMethod(LinkMovementMethod .getInstance());
    }
}
