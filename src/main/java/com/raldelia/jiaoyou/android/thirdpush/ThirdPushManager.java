/*
 * notifyNewMessage builds a notification from the message's sender and text and posts it under a
 * fixed id, so a later message replaces the earlier one instead of adding another. onForeground
 * cancels that same id. Both methods take their context from MyApplication rather than from the
 * caller.
 */
package com.raldelia.jiaoyou.android.thirdpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Raises the system notification for an IM message that arrives while the app is in the
 * background, and clears those notifications when the app comes back to the foreground.
 */
public class ThirdPushManager {
    private static final String CHANNEL_ID = "星河";
    private static final int NOTIFICATION_ID = 1;
    private static final ThirdPushManager INSTANCE = new ThirdPushManager();

    public static ThirdPushManager getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notifyNewMessage(V2TIMMessage msg) {
        Context context = MyApplication.getInstance();
        NotificationManager manager = manager(context);
        Notification.Builder builder;
        // On Android 8 and above a notification needs a channel. Creating a channel with an
        // existing id only updates it, so repeating this for every message makes no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The title falls back to the sender id when the nickname is empty, and a message with no
        // text element shows the fixed placeholder.
        String title = TextUtils.isEmpty(msg.getNickName()) ? msg.getSender() : msg.getNickName();
        String text = msg.getTextElem() != null ? msg.getTextElem().getText() : "[新消息]";
        // A tap opens the splash screen in a new task, which is needed because the start comes
        // from outside an activity. FLAG_IMMUTABLE is required for PendingIntents on Android 12
        // and above.
        Intent intent = new Intent(context, SpashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void onForeground() {
        manager(MyApplication.getInstance()).cancel(NOTIFICATION_ID);
    }
}
