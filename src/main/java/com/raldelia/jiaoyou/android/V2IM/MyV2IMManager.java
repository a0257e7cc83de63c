/*
 * Single shared entry point to the Tencent IM SDK. login2IM first asks the app server for a user
 * signature, stores it in UserCenter.userSign, and then hands it to login2Im. login2Im logs in as
 * UserCenter.userBean.uid, publishes the user's face and nickname as self info, and registers a
 * message listener. saveMessage2Local also reads UserCenter.userBean.uid, so a user bean must be
 * set before either path runs. Every SDK outcome here is only logged, and no result reaches the
 * caller.
 */
package com.raldelia.jiaoyou.android.V2IM;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.base.Global;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.http.HttpCenter;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.usercenter.UserCenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class MyV2IMManager {

    /**
     * 单例对象
     */
    private static MyV2IMManager shareInstace = new MyV2IMManager();

    /**
     * 初始化
     */
    private MyV2IMManager(){

    }

    /**
     * 获取该初始化对象
     * @return
     */
    public static MyV2IMManager shareInstace(){
        // The instance is built once in the static initializer, so every caller shares the same
        // object.
        return shareInstace;
    }

    /**
     * 将一条消息插入到本地存储
     */
    public void saveMessage2Local(V2TIMMessage v2TIMMessage, String userID){

        // A null message returns at once, and nothing is logged.
        if(v2TIMMessage==null){
            return;
        }

        // The message is stored in the one-to-one conversation with userID, and the current user's
        // uid is passed as the sender. Success and failure are only logged, so the caller cannot
        // tell whether the insert happened.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(v2TIMMessage,
                userID,
                UserCenter.userBean.uid,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.log("V2TIMMessage  save onError "+desc);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        LogUtils.log("V2TIMMessage  save success");
                    }
                });
    }

    /**
     * 创建一个默认离线推送信息
     * @return
     */
    public V2TIMOfflinePushInfo createDefaultOfflinePushInfo(){
        // Each call builds a new object with the same fixed title and the description "you have a
        // new message", so callers can adjust their copy without affecting others.
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle("陌鱼");
        v2TIMOfflinePushInfo.setDesc("您有一条新消息");
        return v2TIMOfflinePushInfo;
    }


    /**
     * 退出IM
     */
    public  void logout(){
        // The logout result is only logged, and no local user state is cleared here.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("V2TIMManager logout onSuccess");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.log("V2TIMManager logout onError "+desc);
            }
        });
    }

    /**
     * 登录到IM平台
     */
    public  void login2IM(){

        // A new HttpCenter is created for each request, so settings from other requests do not
        // carry over.
        HttpCenter httpCenter = HttpCenter.newInstence();
        httpCenter.setUri("/api.php?mod=user&extra=get_usersig");
        httpCenter.setShowAlert(false); // 设置无需显示弹窗
        // Registering "usersig" as a String is what lets bandDatas.get("usersig") return it in the
        // callback below.
        httpCenter.bandData("usersig",String.class);
        httpCenter.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // 操作成功
                if (baseResponse.status == 200) {

                    String userSign = (String) baseResponse.bandDatas.get("usersig");
                    // The signature is saved on UserCenter before the SDK login starts, so other
                    // code can read it even if that login fails.
                    UserCenter.userSign = userSign;
                    // 登录到IM服务器
                    login2Im(userSign);

                }
            }

            @Override
            public void onFaild(String message) {
            }
        });
        httpCenter.post();
    }

    /**
     * 登录到IM
     */
    private void login2Im(String sign){
        // The uid is read when the login runs, so UserCenter.userBean must already hold the
        // logged-in user.
        final String userID = UserCenter.userBean.uid;
        LogUtils.log("----"+userID);
        V2TIMManager.getInstance().login(userID, sign, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                LogUtils.log(s);
            }

            @Override
            public void onSuccess() {

                LogUtils.log("sucesss");

                UserBean userBean = UserCenter.userBean;
                // 修改头像
                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                // A relative face path gets the API base prefixed. This also rewrites the shared
                // userBean; an empty face stays empty.
                if(!StringUtils.isEmpty(userBean.face) && !userBean.face.startsWith("http")){
                    userBean.face = Global.BASE_API_URI +userBean.face;
                }
                // This uses the face value possibly rewritten just above, so the SDK always
                // receives the prefixed absolute URL.
                v2TIMUserFullInfo.setFaceUrl(userBean.face);
                v2TIMUserFullInfo.setNickname(userBean.nickname);
                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.log("setSelfInfo sucess");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.log(s);
                    }
                });

                // Each run of this branch adds another listener, so repeated logins log every
                // message more than once.
                V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
                    @Override
                    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                        // The listener only logs. Received messages are not stored or dispatched
                        // anywhere from here.
                        super.onRecvC2CTextMessage(msgID, sender, text);
                        LogUtils.log(text);

                    }

                    @Override
                    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                        super.onRecvC2CCustomMessage(msgID, sender, customData);
                        LogUtils.log("onRecvC2CCustomMessage");

                    }

                    @Override
                    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                        super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                        LogUtils.log("onRecvGroupTextMessage");
                    }

                    @Override
                    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                        super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                        LogUtils.log("onRecvGroupCustomMessage");
                    }
                });
            }
        });
    }
}
