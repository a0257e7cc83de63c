/*
 * Final step of the flow. On success, it puts the user's screen name, id, token and secret under
 * screen_name, user_id, tk and ts, and passes them with RESULT_OK to the controller's listener. On
 * failure, it logs and reports code 1.
 */
package cn.jiguang.share.twitter.auth;

import android.app.Activity;
import android.content.Intent;

import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.twitter.ResultCallback;
import cn.jiguang.share.twitter.core.oauth.OAuthResponse;

class AuthResultCallback implements ResultCallback<OAuthResponse> {
    public final OAuthController controller;

    public AuthResultCallback(OAuthController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(OAuthResponse response) {
        Intent intent = new Intent();
        intent.putExtra("screen_name", response.userName);
        intent.putExtra("user_id", response.userId);
        intent.putExtra("tk", response.authToken.token);
        intent.putExtra("ts", response.authToken.secret);

        // This is called directly on the callback's thread, unlike the success path in
        // AccessTokenCallback, which goes through the controller's handler.
        controller.listener.onComplete(OAuthController.getRequestCode(controller), Activity.RESULT_OK, intent);
    }

    @Override
    public void onFailure(Throwable error) {
        Logger.ee("OAuthController", "Failed to get access token:"
                + error);
        controller.handleAuthError(1, error);
    }
}
