/*
 * Runs a login screen with three routes, each gated on a consent checkbox: one-tap carrier phone
 * login, WeChat login, and a hand-off to manual phone entry. A one-tap token or WeChat profile is
 * posted to the server. On success the server returns an auth string, saved under the "auth"
 * preference key, and a user record, placed in UserSession.user. Unless the screen was opened for
 * search, the code then fetches an IM signature, logs into TUIKit, pushes the nickname and avatar
 * to the IM profile and restarts the app at SpashActivity. A stored "auth" value turns the login
 * calls into bind calls and triggers a profile refresh on start, and a first-install consent
 * dialog appears until it is accepted.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.raldelia.jiaoyou.android.activity.user.CheckSexActivity;
import com.raldelia.jiaoyou.android.activity.user.SetAvatarActivity;
import com.raldelia.jiaoyou.android.activity.user.SetBirthdayActivity;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.WebViewActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.WechatBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.raldelia.jiaoyou.android.view.FirstInstallAlert;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation; xUtils binds the ViewInject fields and the
 * Event click methods to views of that layout by id.
 */
@ContentView(R.layout.activity_login_new)
public class LoginNewActivity extends BaseListActivity {


    @ViewInject(R.id.tv_phone_num)
    private TextView phoneNumView;

    private String savedPhone;

    @ViewInject(R.id.tv_bottom)
    private TextView bottomText;

    @ViewInject(R.id.btn_phone_login)
    private TextView phoneLoginBtn;

    @ViewInject(R.id.btn_wechat_login)
    private View wechatLoginBtn;

    @ViewInject(R.id.btn_other_phone_login)
    private TextView otherPhoneLoginBtn;

    @ViewInject(R.id.iv_check)
    private ImageView checkImage;


    private String loginType;

    /**
     * Read from the "is_go_search" extra. When true, a successful server login finishes this
     * screen and opens SearchActivity instead of running the IM login chain, and the flag is
     * forwarded to LoginPhoneActivity.
     */
    private boolean goSearch;

    /**
     * Flips agreed and swaps the checkbox icon. The icon is chosen from the old value, so
     * icon_check_hor appears when agreed becomes true and icon_check_nor when it becomes false.
     * The bottom text also calls this with a null view, which works because the view argument is
     * never read.
     */
    @Event(R.id.iv_check)
    private void check(View view) {
        if(agreed) {
            checkImage.setImageResource(R.mipmap.icon_check_nor);
        } else {
            checkImage.setImageResource(R.mipmap.icon_check_hor);
        }

        agreed = !agreed;
    }

    @Event(R.id.btn_close)
    private void onClickCloseBtn(View view) {
        finish();
    }

    /**
     * Opens manual phone login. When goSearch is set, this screen is finished first, so it is no
     * longer on the back stack behind the phone screen; the search flag travels in the Intent
     * extra.
     */
    private void onClickOtherPhne(View view) {
        if(goSearch){
            finish();
        }
        Intent intent = new Intent(this, LoginPhoneActivity.class);
        intent.putExtra("is_go_search", goSearch);
        startActivity(intent);
    }

    /**
     * Created once in initAuthHelper together with tokenListener. onClickPhoneLoginBtn and both
     * listener callbacks use it.
     */
    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;

    /**
     * Starts false, so each login button shows the consent toast until the checkbox or the bottom
     * text has been tapped once.
     */
    private boolean agreed;

    /**
     * Requests a one-tap token with a 5000 ms timeout. The result does not come back as a return
     * value; it arrives only through tokenListener, which decides whether to log in or give up.
     */
    @Event(R.id.btn_phone_login)
    private void onClickPhoneLoginBtn(View view) {
        if(!agreed) {
            showTextToast("登录需要同意用户协议和隐私协议");
            return;
        }

        // The loading view stays up until tokenListener reports code 600001 or a failure.
        showAlertLoadingView();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authHelper.getLoginToken(getApplicationContext(), 5000);
            }
        });
    }

    /**
     * Fetches the WeChat user profile through JShare. On completion the raw JSON from
     * getOriginData is mapped to WechatBean and passed to loginWithWechat. Errors are only logged
     * and a cancel does nothing, so in both cases the user stays on this screen.
     */
    @Event(R.id.btn_wechat_login)
    private void onClickWechatBtn(View view) {
        if(!agreed) {
            showTextToast("登录需要同意用户协议和隐私协议");
            return;
        }

        JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                LogUtils.printLog(baseResponseInfo.getOriginData());
                String str = baseResponseInfo.getOriginData();
                LogUtils.printLog(str);
                WechatBean wechatBean = JSON.toJavaObject(JSON.parseObject(str), WechatBean.class);
                loginWithWechat(wechatBean);
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                LogUtils.printLog(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    /**
     * Applies the same consent check as the other buttons before delegating to onClickOtherPhne.
     */
    @Event(R.id.btn_other_phone_login)
    private void onOtherPhoneLogin(View view) {
        if(!agreed) {
            showTextToast("登录需要同意用户协议和隐私协议");
            return;
        }

        onClickOtherPhne(view);
    }

    /**
     * Picks the first unfinished profile step in a fixed order: nickname, sex, birthday, avatar,
     * and otherwise MainActivity. Sex counts as set only when it is "1" or "2". For example, a
     * user with a nickname and sex "0" goes to CheckSexActivity, while one with every field filled
     * goes to MainActivity.
     */
    private void goNextPage() {
        UserBean user = UserSession.user;

        if(StringUtils.isEmpty(user.nickname)) {
            goPage(AddNikeNameActivity.class);
        } else if(StringUtils.isEmpty(user.sex) || (!user.sex.equals("1") && !user.sex.equals("2"))) {
            goPage(CheckSexActivity.class);
        } else if(StringUtils.isEmpty(user.birth)) {
            goPage(SetBirthdayActivity.class);
        } else if(StringUtils.isEmpty(user.face)) {
            goPage(SetAvatarActivity.class);
        } else {
            goPage(MainActivity.class);
        }
    }

    /**
     * With no stored "auth", this calls the wechat login endpoint; with one, it calls bind_wechat
     * so the WeChat account is attached to the session already held. bean.sex + "" turns the
     * gender into a string parameter. A null bean ends the call without any request.
     */
    private void loginWithWechat(WechatBean bean) {
        if (bean == null) {
            return;
        }
        ApiRequest req = ApiRequest.create();

        if (StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))) {
            req.setUri("/api.php?mod=login&extra=wechat");
        } else {
            req.setUri("/api.php?mod=login&extra=bind_wechat");
        }

        req.addParam("openid", bean.openid);
        req.addParam("nickname", bean.nickname);
        req.addParam("gender", bean.sex + "");
        req.addParam("unionid", bean.unionid);
        req.addParam("header_img", bean.headimgurl);

        // The response must carry an "auth" extra read as a String and a data body mapped to
        // UserBean; onSuccess reads both.
        req.addClass("auth", String.class);
        req.setDataClass(UserBean.class);
        req.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errMsg) {
                showTextToast("服务器繁忙, 请稍后重试");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // A response without a non-empty auth is ignored: nothing is stored and no
                // navigation happens.
                String auth = (String) response.extras.get("auth");
                if (!StringUtils.isEmpty(auth)) {
                    SPUtils.getInstance().put("auth", auth);
                    UserSession.user = (UserBean) response.data;

                    // In search mode the IM login is skipped entirely and the user lands on
                    // SearchActivity.
                    if(goSearch){
                        finish();
                        goPage(SearchActivity.class);
                    } else {
                        fetchUserSig();
                    }
                }
            }
        });
        req.send();
    }

    /**
     * Logs into the TUIKit IM SDK with UserSession.user.uid and the signature from fetchUserSig,
     * so UserSession.user must already be set. On success it publishes the nickname and avatar as
     * the IM self profile.
     */
    private void loginIm(String sig){
        String uid = UserSession.user.uid;
        LogUtils.printLog("----" + uid);
        TUIKit.login(uid, sig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                UserBean selfUser = UserSession.user;
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();

                // Relative face paths get BASE_URL prepended, and both branches build the same
                // string. An empty face stays empty.
                if (!StringUtils.isEmpty(selfUser.face) && !selfUser.face.startsWith("http")) {
                    if (!selfUser.face.startsWith("/")) {
                        selfUser.face = AppConfig.BASE_URL +   selfUser.face;
                    } else {
                        selfUser.face = AppConfig.BASE_URL +  selfUser.face;
                    }
                }
                info.setFaceUrl(selfUser.face);
                info.setNickname(selfUser.nickname);

                V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog(desc);
                        finishAll();
                        goPage(SpashActivity.class);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.printLog("setSelfInfo sucess");
                        // After the profile sync, whether it succeeds or fails, every activity is
                        // closed and the app restarts from SpashActivity.
                        finishAll();
                        goPage(SpashActivity.class);
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // An IM login failure only shows a toast with the SDK message. The app stays on
                // this screen with the server auth already saved.
                showTextToast("登录失败：" + errMsg);
            }
        });
    }

    /**
     * Mirrors loginWithWechat for the one-tap token: it uses plain phone login when no auth is
     * stored and bind_phone when one is. onError has an empty body, so a failed request leaves the
     * screen as it is.
     */
    private void loginWithPhoneToken(String token) {
        if(StringUtils.isEmpty(token)) {
            return;
        }
        ApiRequest req = ApiRequest.create();

        if (StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))) {
            req.setUri("/api.php?mod=login&extra=phone");
        } else {
            req.setUri("/api.php?mod=login&extra=bind_phone");
        }

        req.addParam("phone_token", token);

        req.addClass("auth", String.class);
        req.setDataClass(UserBean.class);
        req.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onSuccess(HttpResponse response) {
                String auth = (String) response.extras.get("auth");
                if (!StringUtils.isEmpty(auth)) {
                    SPUtils.getInstance().put("auth", auth);
                    UserSession.user = (UserBean) response.data;

                    if(goSearch){
                        finish();
                        goPage(SearchActivity.class);
                    } else {
                        fetchUserSig();
                    }
                }
            }
        });
        req.send();

    }

    /**
     * Builds the token listener and registers it with the PhoneNumberAuthHelper singleton. It then
     * loads the SDK key from AppConfig.ENCODED_DATA, checks the login environment and sets the
     * authorization page's look and consent links. It must run before onClickPhoneLoginBtn, which
     * uses authHelper.
     */
    private void initAuthHelper() {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                LogUtils.printLog("获取token失败：" + s);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because it dismisses the loading view. It also
                        // hands result code 2 to whichever activity started this one.
                        setResult(2);
                        dismisAlertLoadingView();
                    }
                });
                // The listener is set again, so a later tap on phone login gets its result.
                authHelper.setAuthListener(tokenListener);
            }

            @Override
            public void onTokenSuccess(String s) {
                try {
                    final TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 600001 is logged as the authorization page opening. It carries no token
                    // yet and only hides the loading view.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                        dismisAlertLoadingView();
                    }

                    // Code 600000 carries the phone token. The token is sent to the server, then
                    // the SDK page and its loading spinner are closed. A string TokenRet cannot
                    // parse lands in the catch and is only printed.
                    if ("600000".equals(tokenRet.getCode())) {
                        LogUtils.printLog(tokenRet.getToken());
                        String token = tokenRet.getToken();
                        LogUtils.printLog(token);
                        loginWithPhoneToken(token);
                        authHelper.quitLoginPage();
                        authHelper.hideLoginLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The helper is a singleton bound to the application context, so the listener given here
        // receives the result of every getLoginToken call.
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), tokenListener);
        authHelper.getReporter().setLoggerEnable(true);

        authHelper.setAuthSDKInfo(AppConfig.ENCODED_DATA);

        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        // The authorization page shows its checkbox and links both agreements at BASE_URL
        // /page/p-1 and /page/p-2, the same pages the bottom text and the privacy dialog open.
        // Account switching is hidden and the logo is 70 by 70.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setCheckboxHidden(false)

                .setAppPrivacyOne("陌鱼用户协议", AppConfig.BASE_URL + "/page/p-1")
                .setAppPrivacyTwo("陌鱼隐私协议", AppConfig.BASE_URL + "/page/p-2")
                .setLogoImgPath("logo")
                .setSwitchAccHidden(true)

                .setLogoHeight(70)
                .setLogoWidth(70)
                .setWebNavTextSize(18)

                .create());
    }

    /**
     * Shows the first-install consent dialog. Accepting stores "installed" = "1", so onCreate
     * skips the dialog later; refusing closes every activity through finishAll.
     */
    private void showPrivacyDialog() {
        FirstInstallAlert alertView = new FirstInstallAlert(this);

        alertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertView.dismiss();
                SPUtils.getInstance().put("installed", "1");
            }
        });

        alertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAll();
            }
        });

        TextView contentText = alertView.findViewById(R.id.tv_alert_content);
        SpannableString spannableString = new SpannableString("感谢您选择陌鱼！\n我们非常重视您的个人信息和隐私保护。\n为了更好地保护您的个人权益，请您使用我们的产品前，请您认真阅读《用户协议》与《隐私政策》的全部内容，点击同意并接受全部条款后开始使用我们的产品和服务。");
        // The span from 59 to 65 (end exclusive) covers 《用户协议》. The first line plus its newline
        // fills 0–8, the second line plus its newline fills 9–27, and the text up to 阅读 fills
        // 28–58, so the six bracketed characters take 59–64.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                goWebView(AppConfig.BASE_URL + "/page/p-1","《用户协议》");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },59, 65,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#058CFF")),59, 65,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The span from 66 to 72 skips 与 at 65 and covers the six characters of 《隐私政策》 at 66–71.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                goWebView(AppConfig.BASE_URL + "/page/p-2","《隐私政策》");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },66, 72,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#058CFF")), 66, 72,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(spannableString);
        // Taps reach the ClickableSpan onClick methods only with LinkMovementMethod set; without
        // it the spans would just colour the text.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        alertView.show();
    }

    /**
     * Called from onCreate only when an auth value is stored. It refreshes UserSession.user from
     * the user index endpoint without toasts or a loading view. On error the stored auth is
     * blanked, so later login calls use the plain login endpoints instead of the bind ones.
     */
    @Override
    public void loadData() {
        super.loadData();

        ApiRequest am = ApiRequest.create();
        am.setUri("/api.php?mod=user&extra=index");
        am.setShowErrorToastAndLoading(false);
        am.addClass("user_info", UserBean.class);
        am.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errMsg) {
                stopReflash();

                SPUtils.getInstance().put("auth", "");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();

                UserBean user = (UserBean) response.extras.get("user_info");
                UserSession.user = user;

                if(!StringUtils.isEmpty(user.phone)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
        am.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginType = getIntent().getStringExtra("type");
        goSearch = getIntent().getBooleanExtra("is_go_search", false);
        // Tapping the agreement text toggles consent the same way as tapping the checkbox.
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check(null);
            }
        });

        // A stored auth means a session already exists. loadData refreshes it, and while it stays
        // non-empty the login buttons call the bind endpoints.
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))) {
            loadData();
        }

        // An exception while setting up the one-tap SDK is printed and the screen still opens.
        // WeChat login and manual phone login do not use authHelper.
        try {
            initAuthHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type "1" leaves only one-tap phone login and "2" only WeChat. Any other value, or no
        // extra at all, leaves the buttons as laid out.
        if(!StringUtils.isEmpty(loginType)){
            if(loginType.equals("1")){
                wechatLoginBtn.setVisibility(View.GONE);
                phoneLoginBtn.setVisibility(View.VISIBLE);
            } else if(loginType.equals("2")){
                wechatLoginBtn.setVisibility(View.VISIBLE);
                phoneLoginBtn.setVisibility(View.GONE);
                otherPhoneLoginBtn.setVisibility(View.GONE);
            }
        }

        // The span from 8 to 12 covers 用户协议, which follows the seven-character prefix and a space
        // at 7. The span from 16 to 20 covers 隐私协议, which follows " 以及 " at 12–15. Both links are
        // white with no underline.
        SpannableString string = new SpannableString("登录即代表同意 用户协议 以及 隐私协议");
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                goWebView(AppConfig.BASE_URL + "/page/p-1","用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },8, 12,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),8, 12,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                goWebView(AppConfig.BASE_URL + "/page/p-2","隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },16, 20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),16, 20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomText.setText(string);
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog shows on every start until its OK button writes "installed".
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("installed"))) {
            showPrivacyDialog();
        }

    }

    /**
     * Requests the IM user signature for the logged-in session. Only a 200 status continues: the
     * signature is kept in UserSession.authToken and passed to loginIm. onError is empty, so a
     * failure shows no toast and stops the chain.
     */
    public void fetchUserSig() {
        ApiRequest req = ApiRequest.create();
        req.setUri("/api.php?mod=user&extra=get_usersig");
        req.setShowErrorToastAndLoading(false);
        req.addClass("usersig", String.class);
        req.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.statusCode == 200) {
                    String usersig = (String) response.extras.get("usersig");
                    UserSession.authToken = usersig;

                    loginIm(usersig);
                }
             }

            @Override

            public void onError(String errMsg) {
            }
        });

        req.send();
    }

    /**
     * A URLSpan whose tap opens WebViewActivity with a "url" extra instead of the default link
     * handling. It is drawn without underline in a fixed blue, and the given context is used to
     * start the activity.
     */
    public static class NoUnderLineSpan extends URLSpan {

        private Context context;
        private String url;

        /**
         * @param url 超链接地址
         */
        public NoUnderLineSpan(Context context, String url) {
            super(url);

            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);

            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass sets the default link colour and underline first; the two lines below
            // then replace both.
            super.updateDrawState(ds);
            // 去掉下划线并且设置字体颜色
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#00B2EE"));

        }
    }
}
