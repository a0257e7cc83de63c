/*
 * When run, asks the controller's OAuthFlow for a temporary token and hands the result to an
 * AccessTokenCallback bound to this task.
 */
package cn.jiguang.share.twitter.auth;

class AccessTokenTask implements Runnable {

    public final OAuthController controller;

    public AccessTokenTask(OAuthController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        OAuthController.getOAuthFlow(controller).requestTempToken(new AccessTokenCallback(this));
    }
}
