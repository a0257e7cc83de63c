/*
 * A singleton wrapper around the Tencent IM SDK that logs the current app user in and out, and
 * saves one-to-one messages locally. Start with fetchUserSig. It asks the app's backend for a user
 * signature, stores it in UserSession.authToken and hands it to loginIm, which logs in as
 * UserSession.user.uid. After a successful login, the user's avatar and nickname are pushed to the
 * SDK profile, and a message listener is registered whose callbacks call super and log. Both
 * loginIm and saveC2CMessage read UserSession.user.uid, so a user must already be set in the
 * session.
 */
package com.raldelia.jiaoyou.android.V2IM;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

public class IMManager {
    /**
     * The instance is created eagerly when the class loads, and the private constructor keeps it
     * the only instance.
     */
    private static IMManager instance = new IMManager();

    private IMManager() {
    }

    public static IMManager getInstance() {
        return instance;
    }

    /**
     * Only the success callback in fetchUserSig reaches this method. Login and profile errors are
     * only logged, and nothing here retries them.
     */
    private void loginIm(String usersig) {
        String userID = UserSession.user.uid;
        LogUtils.printLog("----" + userID);
        V2TIMManager.getInstance().login(userID, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.printLog("sucesss");

                //设置本人用户信息
                UserBean user = UserSession.user;
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                // Relative avatar paths get the base URL prepended, so "upload/a.jpg" becomes
                // AppConfig.BASE_URL + "upload/a.jpg". Values starting with "http" (https
                // included) and empty values are left as they are. The assignment changes
                // UserSession.user.face itself, so the resolved URL stays in the session.
                if (!StringUtils.isEmpty(user.face) && !user.face.startsWith("http")) {
                    user.face = AppConfig.BASE_URL + user.face;
                }
                info.setFaceUrl(user.face);
                info.setNickname(user.nickname);

                // 设置自己的资料
                V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.printLog("setSelfInfo sucess");

                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog(desc);

                    }
                });
                // The listener is added only after login succeeds. Each callback calls the SDK's
                // default implementation and then writes a log line.
                V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
                    @Override
                    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                        super.onRecvC2CTextMessage(msgID, sender, text);


                        LogUtils.printLog(text);
                    }

                    @Override
                    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                        super.onRecvC2CCustomMessage(msgID, sender, customData);

                        LogUtils.printLog("onRecvC2CCustomMessage");
                    }

                    @Override
                    public void onRecvGroupTextMessage(String msgID,
                                                       String groupID,
                                                       V2TIMGroupMemberInfo sender,
                                                       String text) {
                        super.onRecvGroupTextMessage(msgID, groupID, sender, text);

                        LogUtils.printLog("onRecvGroupTextMessage");
                    }

                    @Override
                    public void onRecvGroupCustomMessage(String msgID,
                                                         String groupID,
                                                         V2TIMGroupMemberInfo sender,
                                                         byte[] customData) {
                        super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);


                        LogUtils.printLog("onRecvGroupCustomMessage");
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                LogUtils.printLog(s);
            }
        });
    }

    /**
     * Each call builds a new push info object with a fixed title and description for the offline
     * notification.
     */
    public V2TIMOfflinePushInfo createOfflinePushInfo() {
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle("陌鱼");
        v2TIMOfflinePushInfo.setDesc("您有一条新消息");
        return v2TIMOfflinePushInfo;
    }

    /**
     * Delegates to createOfflinePushInfo, so every caller gets a separate object with the same
     * content.
     */
    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return createOfflinePushInfo();
    }

    /**
     * The request runs without an error toast or loading indicator. addClass registers "usersig"
     * as a String, which the cast on the dataMap value depends on. Responses whose code is not
     * 200, and transport errors, end silently with no login attempt.
     */
    public void fetchUserSig() {
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=get_usersig");
        request.setShowErrorToastAndLoading(false);
        request.addClass("usersig", String.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.code == 200) {
                    String usersig = (String) response.dataMap.get("usersig");
                    // The signature is stored before login, so the session keeps it even if the IM
                    // login then fails.
                    UserSession.authToken = usersig;
                    loginIm(usersig);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        request.send();

    }


    /**
     * Delegates to logout3. The SDK's result is only logged, and no session state is cleared here.
     */
    public void logout() {
        logout3();
    }

    public void logout3() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.printLog("V2TIMManager logout onSuccess");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.printLog("V2TIMManager logout onError " + desc);
            }
        });
    }

    /**
     * A null message returns at once without touching the SDK. Otherwise the message is inserted
     * into local storage only, in the one-to-one conversation with userID, with the current
     * session user as sender. The outcome is just logged.
     */
    public void saveC2CMessage(V2TIMMessage v2TIMMessage, String userID) {
        if (v2TIMMessage == null) {
            return;
        }
        V2TIMManager.getMessageManager()
                .insertC2CMessageToLocalStorage(v2TIMMessage, userID, UserSession.user.uid, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        LogUtils.printLog("V2TIMMessage  save success");


                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.printLog("V2TIMMessage  save onError " + desc);

                    }
                });

    }
}
