// Stand-in for JShare's JShareInterface (social sign-in through WeChat). No WeChat app or service
// can be had here: getUserInfo answers through onError ("not available") unless a test has handed
// over the user info to give back with setNextUserInfo. Answers are posted to the main thread.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.wechat.Wechat;

public class JShareInterface {
    /** Error code given to onError when sign-in is not available here. */
    public static final int ERROR_NOT_AVAILABLE = 40001;

    private static volatile String nextUserInfo;

    private JShareInterface() {
    }

    public static void init(Context context) {
        DeviceInfo.init(context);
    }

    /**
     * This stub ignores the flag, while JShare's setDebugMode turns the SDK's debug logging on or
     * off.
     */
    public static void setDebugMode(boolean enabled) {
    }

    /**
     * Test hook: the raw user-info JSON (for WeChat: openid, nickname, sex, headimgurl, unionid)
     * that the next getUserInfo call hands back through onComplete. It is used once; null clears it.
     */
    public static void setNextUserInfo(String originDataJson) {
        nextUserInfo = originDataJson;
    }

    public static void getUserInfo(final String platformName, final AuthListener listener) {
        if (listener == null) {
            return;
        }
        final String data = nextUserInfo;
        nextUserInfo = null;
        final Platform platform = Wechat.Name.equals(platformName) ? new Wechat() : new Platform() {
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, Platform.ACTION_USER_INFO, new BaseResponseInfo(data));
                } else {
                    listener.onError(platform, Platform.ACTION_USER_INFO, ERROR_NOT_AVAILABLE,
                            new Throwable(platformName + " sign-in is not available here"));
                }
            }
        });
    }
}
