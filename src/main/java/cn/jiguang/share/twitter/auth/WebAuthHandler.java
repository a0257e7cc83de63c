/*
 * Web-based AuthHandler that replaces the activity's content with a full-screen white layout. The
 * layout holds an AuthView with a centred ProgressBar above it. It passes that view's WebView and
 * the progress bar to a new OAuthController and starts it. authorize always returns true, so
 * AuthState registers this handler whenever no other flow is in progress. release tears down the
 * WebView and does nothing if setupView never ran or release already did.
 */
package cn.jiguang.share.twitter.auth;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jiguang.share.android.auth.AuthView;
import cn.jiguang.share.twitter.TwitterAuthConfig;
import cn.jiguang.share.twitter.core.TwitterApiClient;
import cn.jiguang.share.twitter.core.oauth.OAuthFlow;

public class WebAuthHandler extends AuthHandler {

    private TwitterApiClient callbackClient;
    public OAuthController controller;

    private ProgressBar progressBar;
    private WebView webView;
    private AuthView authView;

    public WebAuthHandler(TwitterAuthConfig config, int authType,
                          TwitterApiClient callbackClient) {
        super(config, authType);
        this.callbackClient = callbackClient;
    }

    private void setupView(Activity activity) {
        final RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(0xFFFFFFFF);
        progressBar = new ProgressBar(activity);
        authView = new AuthView(activity);
        final RelativeLayout.LayoutParams progressBarLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLayoutParams);
        // The WebView comes from the AuthView rather than being created here; release uses this
        // field to find and destroy it.
        webView = authView.getWebView();

        layout.addView(authView);
        // Added after authView so the progress bar draws on top of it.
        layout.addView(progressBar);
        activity.setContentView(layout);
    }

    public void release() {
        if (webView != null) {
            // Each teardown step has its own try, so if removal from the parent fails (e.g. there
            // is no parent), destroy still runs.
            try {
                ((ViewGroup) webView.getParent()).removeView(webView);
            } catch (Exception ignore) {
            }

            try {
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ignore) {
            }
            // Cleared so that a second release call does nothing.
            webView = null;
        }
    }

    @Override
    public boolean authorize(Activity activity, AuthListener listener) {
        setupView(activity);
        // setupView must run first, because it creates the progressBar and webView passed here.
        controller = new OAuthController(progressBar, webView, config,
                authType, new OAuthFlow(config, new TwitterApiClient()), listener);
        controller.startAuth();
        return true;
    }
}
