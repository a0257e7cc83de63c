/*
 * Receives results from the Heytap push SDK and logs each one with its response code. onRegister
 * passes the registration id to ThirdPushManager2 and asks it to upload the token to TIM.
 * createNotificationChannel2 registers a notification channel on Android 8.0 and later.
 */
package com.raldelia.jiaoyou.android.thirdpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;

public class HeytapPushListener implements ICallBackResultService {
    private static final String TAG = "b";

    public void createNotificationChannel2(Context context) {
        // NotificationChannel only exists on API 26 (Android O) and later, so older versions
        // create no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "星河";
            String description = "星河";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // The same string serves as channel id, name and description; registering an id that
            // already exists does not create a second channel.
            NotificationChannel channel = new NotificationChannel("星河", name,
                    importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
        LogUtils.printLog("onGetNotificationStatus responseCode: " + i + " status: " + i1);
    }

    @Override
    public void onGetPushStatus(int i, int i1) {
        LogUtils.printLog("onGetPushStatus responseCode: " + i + " status: " + i1);
    }

    @Override
    public void onRegister(int i, String s) {
        LogUtils.printLog("onRegister responseCode: " + i + " registerID: " + s);
        // The token has to be stored before uploadTokenToTIM is called, since the upload goes
        // through the same singleton.
        ThirdPushManager2.getInstance().setToken(s);
        ThirdPushManager2.getInstance().uploadTokenToTIM();
    }


    @Override
    public void onSetPushTime(int i, String s) {
        LogUtils.printLog("onSetPushTime responseCode: " + i + " s: " + s);

    }

    @Override
    public void onUnRegister(int i) {
        LogUtils.printLog("onUnRegister responseCode: " + i);

    }
}
