/*
 * When run, calls the controller's OAuthFlow requestAccessToken with the controller's
 * requestToken, the cb value given here and a createResultCallback callback.
 */
package cn.jiguang.share.twitter.auth;

class RequestTokenTask implements Runnable {
    public final OAuthController controller;
    public final String cb;

    public RequestTokenTask(OAuthController controller, String cb) {
        this.controller = controller;
        this.cb = cb;
    }

    @Override
    public void run() {
        OAuthController.getOAuthFlow(controller).requestAccessToken(controller.createResultCallback(), controller.requestToken, cb);
    }
}
