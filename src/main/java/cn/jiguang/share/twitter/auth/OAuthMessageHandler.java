/*
 * Message callback for an OAuthController: code 1, which AccessTokenCallback posts with an
 * OAuthResponse, goes to handleTokenResponse.
 */
package cn.jiguang.share.twitter.auth;

import android.os.Handler;
import android.os.Message;

import cn.jiguang.share.twitter.core.oauth.OAuthResponse;

class OAuthMessageHandler implements Handler.Callback {
    public final OAuthController controller;

    public OAuthMessageHandler(OAuthController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.handleTokenResponse((OAuthResponse) msg.obj);
                break;
            default:
        }
        // Returning false lets the Handler still run its own handleMessage afterwards.
        return false;
    }
}
