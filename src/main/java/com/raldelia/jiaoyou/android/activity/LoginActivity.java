/*
 * Login screen with two routes: one-tap phone authentication through PhoneNumberAuthHelper, and
 * WeChat authorization through JShare. Both routes post to the app server, save the returned auth
 * string under "auth" in SPUtils, and store the returned UserBean in UserCenter.userBean. A saved
 * auth switches each request from its login endpoint to its bind endpoint. After a login, a
 * missing phone or unionid reopens this activity with type "1" or "2" to bind the other method.
 * The is_go_search extra sends the user to SearchActivity instead.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.Global;
import com.raldelia.jiaoyou.android.base.WebViewActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.http.HttpCenter;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.WechatBean;
import com.raldelia.jiaoyou.android.usercenter.UserCenter;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * 手机号码
     */
    @ViewInject(R.id.tv_phone_num)
    private TextView phoneNumTv;

    /**
     * 微信
     */
    @ViewInject(R.id.btn_wechat_login)
    private TextView loginWechatBtnTv;

    /**
     * 手机号登录
     */
    @ViewInject(R.id.btn_phone_login)
    private TextView loginBtnTv;

    /**
     * 其他手机号方式登录
     */
    @ViewInject(R.id.btn_other_phone_login)
    private TextView loginOtherBtnTv;

    /**
     * 底部文案
     */
    @ViewInject(R.id.tv_bottom)
    private TextView bottomTv;

    /**
     * 手机号码
     */
    private String phoneNum;

    /**
     * 类型
     * 1-绑定手机号码
     * 2-绑定微信
     */
    private String type;

    /**
     * 阿里SDK
     */
    private TokenResultListener mVerifyListener;
    /**
     * Created in sdkInit and used by the phone-login button and by the token listener.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * 是否登录完成后仍然显示搜索页面
     */
    private boolean isGoSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取具体的类型
        type = getIntent().getStringExtra("type");
        // Defaults to false, so a plain launch follows the normal finish-all flow after login.
        isGoSearch = getIntent().getBooleanExtra("is_go_search",false);

        // 获取当前用户的信息
        if(!StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
            // A saved auth means an earlier login, so the user bean is refreshed from the server
            // before the user does anything.
            loadData();
        }

        // 初始化阿里SDK
        try {
            // SDK setup errors are caught here, so the buttons and agreement text below are still
            // set up.
            sdkInit();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Example: type "1" hides the WeChat button and shows the phone button. An empty type or
        // any other value leaves the layout's default visibility.
        if(!StringUtils.isEmpty(type)){
            if(type.equals("1")){
                loginWechatBtnTv.setVisibility(View.GONE);
                loginBtnTv.setVisibility(View.VISIBLE);
            }
            else if(type.equals("2")){
                loginWechatBtnTv.setVisibility(View.VISIBLE);
                loginBtnTv.setVisibility(View.GONE);
            }
        }

        String bottomTitle = "登录即代表同意 用户协议 以及 隐私协议";
        // Each span range is located with indexOf on its label, and its end is start + 4 because
        // each label is four characters. If the text is edited, both labels must stay in it, or
        // the start becomes -1 and setSpan rejects the range.
        SpannableString spannableString = new SpannableString(bottomTitle);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goWebView(Global.BASE_API_URI+"/page/p-1","用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is removed here, and the color comes from the separate
                // ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }
        }, bottomTitle.indexOf("用户协议"), bottomTitle.indexOf("用户协议")+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6F05")), bottomTitle.indexOf("用户协议"), bottomTitle.indexOf("用户协议")+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goWebView(Global.BASE_API_URI+"/page/p-2","隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, bottomTitle.indexOf("隐私协议"), bottomTitle.indexOf("隐私协议")+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6F05")), bottomTitle.indexOf("隐私协议"), bottomTitle.indexOf("隐私协议")+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomTv.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver touches to the ClickableSpans.
        bottomTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * sdk初始化并设置UI交互界面
     */
    private void sdkInit(){

        // 初始化mVerifyListener
        mVerifyListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    // Only two codes are acted on. "600001", logged as the authorization page
                    // opening, just dismisses the loading view. "600000" carries the token and
                    // continues the login. Any other code is ignored, and parse errors are printed
                    // and swallowed.
                    TokenRet ret = TokenRet.fromJson(s);
                    if ("600001".equals(ret.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                        dismisAlertLoadingView();
                    }
                    if ("600000".equals(ret.getCode())) {
                        LogUtils.log(ret.getToken());
                        String token = ret.getToken();
                        LogUtils.log(token);
                        // 拿到token之后，就可以进入真正的登录界面了
                        loginWithPhoneToken(token);

                        // 登录之后，需要退出手机号码生成管理器
                        mPhoneNumberAuthHelper.quitLoginPage();
                        // loginWithPhoneToken is started before the SDK's page and its loading
                        // indicator are closed.
                        mPhoneNumberAuthHelper.hideLoginLoading();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                LogUtils.log("获取token失败：" + s);
                // 关闭或者取消按键事件
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result code 2 is reported to the starting activity. runOnUiThread makes
                        // this and the dismissal run on the UI thread whatever thread the SDK
                        // calls back on.
                        setResult(2);
                        dismisAlertLoadingView();
                    }
                });

                // The same listener is set again after a failure, so a later tap on the phone
                // button reports to it.
                mPhoneNumberAuthHelper.setAuthListener(mVerifyListener);
            }
        };
        // The application context is passed so the SDK does not hold this activity.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mVerifyListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(Global.ALIYUN_ACCESS_TOKEN);
        // 检测环境是否支持认证
        mPhoneNumberAuthHelper.checkEnvAvailable(2);

        // 页面样式及交互配置
        AuthUIConfig config = new AuthUIConfig.Builder()
                .setAppPrivacyOne("陌鱼用户协议", Global.BASE_API_URI +"/page/p-1")
                .setAppPrivacyTwo("陌鱼隐私协议", Global.BASE_API_URI +"/page/p-2")
                .setLogoImgPath("logo") // 设置授权页的logo图片
                .setSwitchAccHidden(true)
                .setCheckboxHidden(true)
                .setLogoHeight(70)
                .setLogoWidth(70)
                .setWebNavTextSize(18)
                .create();
        // This styles the SDK's own authorization page, whose privacy links point to the same two
        // pages as the bottom text.
        mPhoneNumberAuthHelper.setAuthUIConfig(config);
    }

    /**
     * 关闭当前页面
     */
    @Event(value = {R.id.btn_close})
    private void onClickCloseBtn(View view){
        finish();
    }

    /**
     * 通过手机号码登录
     */
    @Event(value = {R.id.btn_phone_login})
    private void onClickPhoneLoginBtn(View view){

        // The loading view shown here is dismissed by the token listener, on either the
        // page-opened code or failure. The 5000 passed to getLoginToken is the SDK timeout in
        // milliseconds.
        showAlertLoadingView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoneNumberAuthHelper.getLoginToken(getApplicationContext(), 5000);
            }
        });
    }

    /**
     * 点击使用其他手机号码登录
     */
    @Event(value = {R.id.btn_other_phone_login})
    private void onClickOtherPhne(View view){
        // With isGoSearch this screen finishes first, then LoginPhoneActivity starts and carries
        // the flag forward.
        if(isGoSearch){
            finish();
        }
        Intent intent = new Intent(this,LoginPhoneActivity.class);
        intent.putExtra("is_go_search",isGoSearch);
        startActivity(intent);
    }

    /**
     * 调起微信登录
     */
    @Event({R.id.btn_wechat_login})
    private void onClickWechatBtn(View view) {
        // 获取授权
        JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo baseResponseInfo) {

                // The raw WeChat JSON is mapped onto WechatBean with fastjson. A null response and
                // a cancel both do nothing.
                if(baseResponseInfo!=null){
                    String userInfo = baseResponseInfo.getOriginData();
                    LogUtils.log(userInfo);
                    WechatBean wechatBean = JSON.toJavaObject(JSON.parseObject(userInfo),WechatBean.class);
                    doWechatLogin(wechatBean);
                }


            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                LogUtils.log(error.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });

    }

    /**
     * 微信登录
     */
    private void doWechatLogin(WechatBean wechatBean) {
        if(wechatBean==null){
            return;
        }
        HttpCenter httpCenter = HttpCenter.newInstence();
        // Example: with no saved auth this creates or logs into an account through "wechat". With
        // auth saved, as when this screen was reopened with type "2", it posts to "bind_wechat" to
        // attach WeChat to the current account.
        if(StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
            httpCenter.setUri("/api.php?mod=login&extra=wechat");
        }
        else{
            httpCenter.setUri("/api.php?mod=login&extra=bind_wechat");
        }
        httpCenter.addParam("openid",wechatBean.openid);
        httpCenter.addParam("nickname",wechatBean.nickname);
        // The gender code is sent as its decimal text, such as "1".
        httpCenter.addParam("gender",wechatBean.sex+"");
        httpCenter.addParam("unionid",wechatBean.unionid);
        httpCenter.addParam("header_img",wechatBean.headimgurl);
        // "auth" is read from bandDatas as a String, and setCls makes baseResponse.data a
        // UserBean.
        httpCenter.bandData("auth",String.class);
        httpCenter.setCls(UserBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // 拿到auth
                String auth = (String) baseResponse.bandDatas.get("auth");
                // An empty auth ends the flow with no message to the user.
                if(!StringUtils.isEmpty(auth)){
                    // 保存auth
                    SPUtils.getInstance().put("auth",auth);
                    UserBean userBean = (UserBean) baseResponse.data;
                    UserCenter.userBean = userBean;
                    // 登录到IM
                    loginToIm(userBean);
                    // 判断是否是跳转到搜索页面
                    if(isGoSearch){
                        finish();
                        goPage(SearchActivity.class);
                    }
                    else{
                        // All screens are closed first. Example: if the account has no phone, this
                        // activity reopens with type "1". Because auth is now saved, the one-tap
                        // phone login then goes to bind_phone.
                        finishAll();
                        if(StringUtils.isEmpty(userBean.phone)){
                            // 要执行绑定手机号码
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("type","1");// 绑定手机号码
                            startActivity(intent);
                        }
                        else{
                            goPage(SpashActivity.class);
                        }
                    }
                }
            }

            @Override
            public void onFaild(String message) {
                // Only the generic busy message is shown, and the server's message is not
                // displayed.
                showTextToast("服务器繁忙, 请稍后重试");
            }
        });
        httpCenter.post();
    }

    /**
     * 手机号登录
     */
    private void loginWithPhoneToken(String phoneToken) {

        if(StringUtils.isEmpty(phoneToken)){
            return;
        }
        HttpCenter httpCenter = HttpCenter.newInstence();
        // The same choice as the WeChat path: no saved auth means "phone", and saved auth means
        // "bind_phone".
        if(StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
            httpCenter.setUri("/api.php?mod=login&extra=phone");
        }else{
            httpCenter.setUri("/api.php?mod=login&extra=bind_phone");
        }
        httpCenter.addParam("phone_token",phoneToken);

        httpCenter.bandData("auth",String.class);
        httpCenter.setCls(UserBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                String auth = (String) baseResponse.bandDatas.get("auth");
                if(!StringUtils.isEmpty(auth)){
                    SPUtils.getInstance().put("auth",auth);
                    UserBean userBean = (UserBean) baseResponse.data;
                    UserCenter.userBean = userBean;
                    if(isGoSearch){
                        finish();
                        goPage(SearchActivity.class);
                    }
                    else{
                        finishAll();
                        // A missing unionid means WeChat is not linked, so this activity reopens
                        // with type "2" and only the WeChat button visible.
                        if(StringUtils.isEmpty(userBean.unionid)){
                            // 要执行绑定微信
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("type","2");// 绑定微信
                            startActivity(intent);
                        }
                        else{
                            goPage(SpashActivity.class);
                        }
                    }
                }
            }

            // A failed phone login leaves the screen as it is, with no message.
            @Override
            public void onFaild(String message) {

            }
        });
        httpCenter.post();
    }

    @Override
    public void loadData() {
        super.loadData();

        HttpCenter httpCenter = HttpCenter.newInstence();
        httpCenter.setUri("/api.php?mod=user&extra=index");
        httpCenter.setShowAlert(false); // 设置无需显示弹窗
        // The user is read from the "user_info" field into a UserBean, not from the response's
        // data.
        httpCenter.bandData("user_info",UserBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // 操作成功
                stopReflash();
                // This replaces the shared UserCenter.userBean, which MyV2IMManager later reads
                // for the IM login.
                UserBean userBean = (UserBean) baseResponse.bandDatas.get("user_info");
                UserCenter.userBean = userBean;
                if(!StringUtils.isEmpty(userBean.phone)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }


            }
            @Override
            public void onFaild(String message) {
                stopReflash();
                // 需要重新登录
                SPUtils.getInstance().put("auth","");
                goPage(LoginActivity.class);

            }
        });
        httpCenter.post();
    }

    /**
     * 登录到IM
     */
    private void loginToIm(UserBean userBean){

        // The signature response is not read here. Both outcomes only end the refresh state.
        HttpCenter httpCenter = HttpCenter.newInstence();
        httpCenter.setUri("/api.php?mod=user&extra=get_usersig");
        httpCenter.setShowAlert(false); // 设置无需显示弹窗
        httpCenter.bandData("user_info",UserBean.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // 操作成功
                stopReflash();
            }
            @Override
            public void onFaild(String message) {
                stopReflash();
            }
        });
        httpCenter.post();
    }

    /**
     * Link span that draws in a fixed blue with no underline and, on click, opens its url in
     * WebViewActivity with the stored context instead of the default URL handling.
     */
    public static class NoUnderLineSpan extends URLSpan{

        private Context mContext;
        private String url;

        public NoUnderLineSpan(Context mContext,String url){
            super(url);
            this.mContext = mContext;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去掉超链接下划线
            ds.setColor(Color.parseColor("#00B2EE"));

        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent(mContext,WebViewActivity.class);
            intent.putExtra("url",url);
            mContext.startActivity(intent);
        }

    }

}
