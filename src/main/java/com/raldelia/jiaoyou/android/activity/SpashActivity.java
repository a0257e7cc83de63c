/*
 * Runs the startup login chain. With a stored "auth" value it fetches the user profile and logs
 * into the IM service with a cached or newly fetched user signature. It then pushes the nickname
 * and avatar to the IM profile and routes to the first missing profile step or to the main screen.
 * Shared state lives in UserSession.user and the SPUtils keys "auth", "signStr" and "jujue". A
 * missing auth value, a failed profile fetch, a failed signature fetch or a rejected fresh
 * signature each lead to LoginNewActivity.
 */
package com.raldelia.jiaoyou.android.activity;

import android.Manifest;
import android.os.Bundle;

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
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;

import io.reactivex.functions.Consumer;

@ContentView(R.layout.activity_spash)
public class SpashActivity extends BaseListActivity {


    /**
     * Checks the fields in a fixed order and opens the page for the first one that is unset. Sex
     * counts as set only when it is "1" or "2", so a user with a nickname and sex "0" goes to
     * CheckSexActivity even if birth and face are filled. UserSession.user must be non-null, as
     * loadData sets it.
     */
    private void routeByUserProfile() {
        UserBean user = UserSession.user;
        if (StringUtils.isEmpty(user.nickname)) {
            goPage(AddNikeNameActivity.class);
        } else if (StringUtils.isEmpty(user.sex) || !(user.sex.equals("1") || user.sex.equals("2"))) {
            goPage(CheckSexActivity.class);
        } else if (StringUtils.isEmpty(user.birth)) {
            goPage(SetBirthdayActivity.class);
        } else if (StringUtils.isEmpty(user.face)) {
            goPage(SetAvatarActivity.class);
        } else {
            goPage(MainActivity.class);
        }
    }

    /**
     * The signature is written to "signStr" only after a successful login, which is what lets
     * onError tell a cached signature from a freshly fetched one.
     */
    private void loginIm(String sig) {
        String uid = UserSession.user.uid;
        LogUtils.printLog("----"+uid);
        TUIKit.login(uid, sig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                UserBean user = UserSession.user;
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                SPUtils.getInstance().put("signStr",sig);

                // Relative avatar paths are made absolute and written back into UserSession.user,
                // so later readers see the full URL; an empty one stays empty for the routing.
                if(!StringUtils.isEmpty(user.face) && !user.face.startsWith("http")){
                    user.face = AppConfig.BASE_URL+user.face;
                }
                info.setFaceUrl(user.face);
                info.setNickname(user.nickname);
                V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.printLog("setSelfInfo sucess");
                        // Routing waits for setSelfInfo; if it fails, a log line is written
                        // and routing still happens.
                        finishAll();
                        routeByUserProfile();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog(desc);
                        finishAll();
                        routeByUserProfile();
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A fresh signature leads back into loginIm; if that one is rejected too, the
                // user is sent to the login page.
                if (!StringUtils.isEmpty(sig) && sig.equals(SPUtils.getInstance().getString("signStr"))) {
                    // Cached signature rejected: drop it and fetch a fresh one
                    SPUtils.getInstance().remove("signStr");
                    fetchUserSig();
                } else {
                    goPage(LoginNewActivity.class);
                }
            }
        });
    }

    /**
     * A denied request stores "jujue" as "1" but otherwise takes the same route as a granted one:
     * the login page when no auth value is stored, else loadData.
     */
    private void requestPermissions(){
        RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    if(StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
                        goPage(LoginNewActivity.class);
                        finishAll();
                    }else {
                        loadData();
                    }
                } else {
                    SPUtils.getInstance().put("jujue","1");
                    if(StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
                        goPage(LoginNewActivity.class);
                        finishAll();
                    }else {
                        loadData();
                    }
                }
            }
        });
    }



    /**
     * The profile must be in UserSession.user before loginIm, which reads its uid; a cached
     * "signStr" skips the signature request.
     */
    @Override
    public void loadData() {
        super.loadData();

        ApiRequest req = ApiRequest.create();
        req.setUri("/api.php?mod=user&extra=index");
        req.setShowErrorToastAndLoading(false);
        req.addClass("user_info", UserBean.class);
        req.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                UserSession.user = (UserBean) response.dataMap.get("user_info");
                String sig = SPUtils.getInstance().getString("signStr");
                if(!StringUtils.isEmpty(sig)){
                    loginIm(sig);
                }else {
                    fetchUserSig();
                }
            }

            @Override
            public void onError(String message) {
                stopReflash();
                // Clearing "auth" makes the next launch go straight to the login page instead of
                // retrying the profile fetch.
                SPUtils.getInstance().put("auth","");
                goPage(LoginNewActivity.class);
            }
        });
        req.send();
    }

    /**
     * The fetched signature is kept in UserSession.authToken but is not cached in "signStr" until
     * loginIm succeeds with it; only status 200 continues on to loginIm.
     */
    public void fetchUserSig() {
        ApiRequest req = ApiRequest.create();
        req.setUri("/api.php?mod=user&extra=get_usersig");
        req.setShowErrorToastAndLoading(false);
        req.addClass("usersig", String.class);
        req.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String message) {
                goPage(LoginNewActivity.class);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if (response.status == 200) {
                    String usersig = (String) response.dataMap.get("usersig");
                    UserSession.authToken = usersig;
                    loginIm(usersig);
                }
            }
        });
        req.send();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String flag = SPUtils.getInstance().getString("jujue");
        // Whether or not "jujue" is "1", the result is the same: an empty "auth" value opens the
        // login page and closes the other activities, otherwise loadData starts the profile fetch.
        if(!StringUtils.isEmpty(flag)&&flag.equals("1")){
            if(StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
                goPage(LoginNewActivity.class);
                finishAll();
            }else {
                loadData();
            }
        }else {
            if(StringUtils.isEmpty(SPUtils.getInstance().getString("auth"))){
                goPage(LoginNewActivity.class);
                finishAll();
            }else {
                loadData();
            }
        }

    }

}
