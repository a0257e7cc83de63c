/*
 * Base for authorization strategies, holding the config and auth type given at construction.
 * AuthState registers a handler only when authorize returns true.
 */
package cn.jiguang.share.twitter.auth;

import android.app.Activity;

import cn.jiguang.share.twitter.TwitterAuthConfig;

/**
 * Contract for objects that handle authorization.
 *
 */
public abstract class AuthHandler {
    public TwitterAuthConfig config;
    public final int authType;

    public AuthHandler(TwitterAuthConfig config, int authType) {
        this.config = config;
        this.authType = authType;
    }

    public abstract boolean authorize(Activity activity, AuthListener listener);
}
