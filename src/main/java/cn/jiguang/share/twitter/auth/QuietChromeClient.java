/*
 * WebChromeClient that reports every console message as handled, so the WebView does not log page
 * console output.
 */
package cn.jiguang.share.twitter.auth;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Suppresses javascript console errors.
 */
class QuietChromeClient extends WebChromeClient {

    public QuietChromeClient() {

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true; // suppresses console output
    }
}
