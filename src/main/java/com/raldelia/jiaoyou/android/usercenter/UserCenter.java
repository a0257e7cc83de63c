/*
 * Holds the signed-in user's data in static fields, clears it on logout, and pushes the user's
 * avatar and nickname to the IM service. userBean and userSign are shared statically, so any
 * caller sees the same values. uploadUserInfo2Im reads userBean, so it must run only after
 * userBean has been set.
 */
package com.raldelia.jiaoyou.android.usercenter;

import com.blankj.utilcode.util.SPUtils;
import com.raldelia.jiaoyou.android.V2IM.MyV2IMManager;
import com.raldelia.jiaoyou.android.base.Global;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class UserCenter {
    /**
     * Created once when the class loads; shareInstance always returns this same object.
     */
    private static UserCenter userCenter = new UserCenter();
    public static UserBean userBean;
    public static String userSign;

    /**
     * 推出登录
     */
    public static void logout(){
        // Clears the in-memory user and sign, blanks the persisted "auth" entry, then logs out of
        // IM through MyV2IMManager.
        userBean = null;
        userSign = null;
        SPUtils.getInstance().put("auth","");
        MyV2IMManager.shareInstace().logout();
    }


    public static UserCenter shareInstance(){
        return userCenter;
    }

    /**
     * 上传数据到im
     */
    public void uploadUserInfo2Im(){
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        // A relative face path gets Global.BASE_API_URI prepended and written back into userBean,
        // so a second call sees "http" and leaves it unchanged.
        if(!userBean.face.startsWith("http")){
            userBean.face = Global.BASE_API_URI+userBean.face;
        }
        v2TIMUserFullInfo.setFaceUrl(userBean.face);
        v2TIMUserFullInfo.setNickname(userBean.nickname);
        // The result is only logged; an error does not retry or change state.
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.log(desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.log("setSelfInfo sucess");
            }
        });
    }
}
