package com.raldelia.jiaoyou.android.thirdpush;

import android.content.Context;
import android.os.Bundle;

import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.BrandUtils;

/**
 * Huawei push's side of the app: sets the unread count on the launcher icon's badge, through the
 * Huawei launcher's badge provider (other launchers have none and are left alone).
 */
public class HUAWEIHmsMessageService {

    public static void updateBadge(Context context, int number) {
        // Other brands return at once, so non-Huawei launchers get no call.
        if (!BrandUtils.isHuawei()) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        // The badge belongs to the launcher entry activity, SpashActivity.
        extra.putString("class", SpashActivity.class.getName());
        extra.putInt("badgenumber", number);
        // A launcher without this provider throws; the failure is only logged.
        try {
            context.getContentResolver().call(android.net.Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            LogUtils.printLog("updateBadge failed: " + e.getMessage());
        }
    }
}
