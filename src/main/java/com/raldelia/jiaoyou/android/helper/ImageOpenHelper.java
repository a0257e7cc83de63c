/*
 * Routes a deep-link string to a screen by checking its prefix. An add_fans link looks up the user
 * by its last path segment through the API and opens either the user profile or the add-fans
 * screen. A qrcode_login link opens QR login with its last segment, and an http or https link
 * opens a web view. The prefix checks are separate if statements, not else-if, so every check runs
 * on each link.
 */
package com.raldelia.jiaoyou.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.activity.AddFansMessageActivity;
import com.raldelia.jiaoyou.android.activity.HiUserInfoActivity;
import com.raldelia.jiaoyou.android.activity.QRLoginActivity;
import com.raldelia.jiaoyou.android.base.WebViewActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.bean.UserBean;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

public class ImageOpenHelper {


    private static void handleAddFans(String vipCode, Context context) {

        ApiRequest apiRequest = ApiRequest.create();
        apiRequest.setUri("/api.php?mod=user&extra=index");
        apiRequest.addParam("vip_code", vipCode);
        // The lookup shows no error toast or loading indicator.
        apiRequest.setShowErrorToastAndLoading(false);
        // The user_info field of the reply is parsed as a UserBean and read back from dataMap
        // under the same key in onSuccess.
        apiRequest.addClass("user_info", UserBean.class);
        apiRequest.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String info) {
                // A failed lookup is only logged, so no screen opens.
                LogUtils.printLog("sss");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                UserBean userInfo = (UserBean) response.dataMap.get("user_info");
                LogUtils.printLog("sss");
                // Only an is_haoyou value of exactly "1" opens the profile by uid; an empty or
                // other value opens the add-fans screen with the original vip code.
                if (!StringUtils.isEmpty(userInfo.is_haoyou) && userInfo.is_haoyou.equals("1")) {
                    Intent intent = new Intent(context, HiUserInfoActivity.class);
                    intent.putExtra("uid", userInfo.uid);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AddFansMessageActivity.class);
                    intent.putExtra("vip_code", vipCode);
                    context.startActivity(intent);
                }

            }
        });
        apiRequest.send();
    }

    public static void handleDeepLink(Context context, String deeplink) {
        if (context != null) {

            if (StringUtils.isEmpty(deeplink) || (context == null)) {
                return;
            }
            if (!StringUtils.isEmpty(deeplink) && deeplink.startsWith("hiapp://add_fans")) {
                String[] paramsArray = deeplink.split("/");
                String vipCode = paramsArray[paramsArray.length - 1];
                handleAddFans(vipCode, context);
            }

            if (!StringUtils.isEmpty(deeplink) && deeplink.startsWith("hiapp://qrcode_login")) {
                String[] paramsArray = deeplink.split("/");
                String code = paramsArray[paramsArray.length - 1];
                Intent intent = new Intent(context, QRLoginActivity.class);
                intent.putExtra("qrcode", code);
                context.startActivity(intent);
            }

            // The second prefix is "https" with no colon, so any link that starts with those five
            // letters also matches.
            if (deeplink.startsWith("http:") || deeplink.startsWith("https")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", deeplink);
                ((Activity) context).startActivity(intent);

            }


        }

    }
}
