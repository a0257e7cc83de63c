/*
 * Keeps the push token from the phone vendor in one shared instance and hands it to the Tencent IM
 * offline push manager. A caller first stores the token with setToken and later calls
 * uploadTokenToTIM. That method picks a numeric business ID from the BrandUtils vendor checks,
 * wraps the ID and token in a V2TIMOfflinePushConfig and sends it, and the result is only logged
 * once it arrives asynchronously.
 */
package com.raldelia.jiaoyou.android.thirdpush;

import android.text.TextUtils;

import com.raldelia.jiaoyou.android.base.utils.BrandUtils;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

public class ThirdPushManager2 {

    private static final String TAG = "d";

    public static final boolean DEBUG = false;

    // 获取到的厂商token
    private String token;

    /**
     * Delegates to Holder. The JVM initializes Holder once, on first use, so every caller gets the
     * same instance and therefore the same stored token.
     */
    public static ThirdPushManager2 getInstance() {
        return Holder.getInstance();
    }

    public String getToken() {
        return token;
    }

    // 设置厂商的pushtoken到TIM
    public void uploadTokenToTIM() {
        // Reads the token through the singleton rather than this, so it uploads whatever setToken
        // stored on the shared instance.
        String token = getInstance().getToken();
        // A null or empty token ends the call before anything is sent to IM, so this must run
        // after setToken has received a real token.
        if (TextUtils.isEmpty(token)) {
            LogUtils.printLog("setPushTokenToTIM third token is empty");
            return;
        }
        V2TIMOfflinePushConfig v2TIMOfflinePushConfig;
        // The vendor checks run in this order and the first match wins. For example, a device
        // passing both the 16499 and 16500 checks is sent with 16499.
        if (BrandUtils.isVendorWithBusinessId16499()) {
            v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(16499, token);
        } else if (BrandUtils.isVendorWithBusinessId16500()) {
            v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(16500, token);
        } else if (BrandUtils.isVendorWithoutBusinessId()) {
            // Vendors handled without a business ID are registered with ID 0.
            v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(0, token);
        }else if (BrandUtils.isVendorWithBusinessId16501()) {
            v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(16501, token);
        }
        else if (BrandUtils.isVendorWithBusinessId17687()) {
            v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(17687, token);
        }
        else {
            // 其他厂商不上报推送配置
            new V2TIMOfflinePushConfig(16499, token);
            return;
        }
        // Failures are only logged with their code, and nothing retries, so a failed upload stays
        // failed until this method is called again.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                LogUtils.printLog("setOfflinePushToken err code = " + i);
            }

            @Override
            public void onSuccess() {
                LogUtils.printLog("setOfflinePushToken success");
            }
        });
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class Holder {
        private static final ThirdPushManager2 INSTANCE = new ThirdPushManager2();

        private Holder() {}

        public static ThirdPushManager2 getInstance() {
            return INSTANCE;
        }
    }


}
