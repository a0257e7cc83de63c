// Stand-in for the one-tap phone sign-in SDK's PhoneNumberAuthHelper (carrier-gateway sign-in).
// No carrier gateway can be reached here: the environment check and getLoginToken answer through
// onTokenFailed ("not available") unless a test has handed over the token to give back with
// setNextToken (e.g. "phone:13800000000"). Then the environment check answers code "600024"
// (supported) and getLoginToken answers "600001" (sign-in page shown) and "600000" with the token,
// all through onTokenSuccess. Answers are posted to the main thread and go to the listener set at
// that time.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ENV_SUPPORTED = "600024";
    /** The stand-in's failure code: one-tap sign-in is not available. */
    public static final String CODE_NOT_AVAILABLE = "600011";

    private static PhoneNumberAuthHelper instance;
    private static volatile String nextToken;

    private volatile TokenResultListener listener;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler main = new Handler(Looper.getMainLooper());

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /**
     * Test hook: the token that the next getLoginToken call hands back (used once; null clears
     * it). A test's token looks like "phone:<number>".
     */
    public static void setNextToken(String token) {
        nextToken = token;
    }

    /**
     * Fixed text in this stub; the SDK reports its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** The stand-in needs no SDK secret. */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable(int serviceType) {
        if (nextToken != null) {
            deliver(true, TokenRet.json(CODE_ENV_SUPPORTED, "supported", null));
        } else {
            deliver(false, TokenRet.json(CODE_NOT_AVAILABLE, "one-tap sign-in is not available here", null));
        }
    }

    /**
     * timeoutMs is ignored here, while the SDK fails the request once it runs out.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        String token = nextToken;
        nextToken = null;
        if (token != null) {
            deliver(true, TokenRet.json(CODE_START_AUTHPAGE_SUCCESS, "sign-in page shown", null));
            deliver(true, TokenRet.json(CODE_SUCCESS, "token obtained", token));
        } else {
            deliver(false, TokenRet.json(CODE_NOT_AVAILABLE, "one-tap sign-in is not available here", null));
        }
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void deliver(final boolean success, final String json) {
        main.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener l = listener;
                if (l == null) {
                    return;
                }
                if (success) {
                    l.onTokenSuccess(json);
                } else {
                    l.onTokenFailed(json);
                }
            }
        });
    }
}
