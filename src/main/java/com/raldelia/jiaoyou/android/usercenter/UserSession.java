/*
 * Holds the signed-in user, the user's detail and the auth token as static fields that any code
 * can read. logout clears the user and token, blanks the stored "auth" preference and logs out of
 * IM. updateSelfInfo copies the user's nickname and avatar to the IM profile.
 */
package com.raldelia.jiaoyou.android.usercenter;

import com.blankj.utilcode.util.SPUtils;
import com.raldelia.jiaoyou.android.V2IM.IMManager;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.UserDetail;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class UserSession {

    public static UserBean user;
    public static UserDetail userDetail;

    public static String authToken;

    public static void logout() {
        user = null;
        authToken = null;

        // Stores an empty string rather than removing the key, so code that later reads "auth"
        // gets "" after a logout.
        SPUtils.getInstance().put("auth", "");

        IMManager.getInstance().logout();
    }

    /**
     * Created eagerly, but all session data sits in static fields, so this instance only serves as
     * a receiver for updateSelfInfo.
     */
    private static UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }


    /**
     * 把当前用户的昵称和头像同步到 IM
     */
    public void updateSelfInfo() {

        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        // Requires user and user.face to be non-null. A relative path is prefixed with BASE_URL
        // and written back into user.face, so later calls see "http" and do not prefix it again;
        // for example, "/img/a.png" becomes BASE_URL + "/img/a.png".
        if (!user.face.startsWith("http")) {
            user.face = AppConfig.BASE_URL + user.face;
        }
        info.setFaceUrl(user.face);
        info.setNickname(user.nickname);
        V2TIMCallback cb = new V2TIMCallback() {
            @Override
            public void onError(int code, String desc){
                // 设置失败
                LogUtils.printLog(desc);
            }

            @Override
            public void onSuccess(){
                // 设置成功
                LogUtils.printLog("setSelfInfo sucess");
            }
        };
        // The call returns at once, and cb later only logs the outcome, so the local user data is
        // not rolled back if IM rejects the change.
        V2TIMManager.getInstance().setSelfInfo(info,cb);
    }

}
