/*
 * Receives the result of the token request started by AccessTokenTask. Success is posted as
 * message 1, with the response attached, to the controller's handler. Failure goes straight to
 * handleAuthError with code 1 on the calling thread.
 */
package cn.jiguang.share.twitter.auth;

import android.os.Message;

import cn.jiguang.share.twitter.ResultCallback;
import cn.jiguang.share.twitter.core.oauth.OAuthResponse;

class AccessTokenCallback implements ResultCallback<OAuthResponse> {

    public final AccessTokenTask task;

    public AccessTokenCallback(AccessTokenTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(OAuthResponse response) {
        final Message msg = OAuthController.getHandler(task.controller)
                .obtainMessage(1);
        msg.obj = response;
        msg.sendToTarget();
    }

    @Override
    public void onFailure(Throwable error) {
        task.controller.handleAuthError(1, error);
    }
}
