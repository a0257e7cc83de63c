/*
 * Shows one web page from the "url" extra in a WebView with JavaScript and DOM storage on. The
 * screen's title is used, or, when that is empty, the page's own title once the page has loaded.
 * Back walks the page history before leaving, and the WebView is destroyed with the screen.
 */
package com.raldelia.jiaoyou.android.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page of the "url" extra (user agreement, privacy, help pages) under the "title" extra;
 * links open inside the page, back goes back in the page history first.
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseListActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When title is empty, onPageFinished below fills the title view instead.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together these lay the page out at its viewport width and zoom out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // With a WebViewClient set, links load inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (StringUtils.isEmpty(title) && !StringUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url, the WebView stays blank.
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources before the base class tears down the screen.
            webView.destroy();
        }
        super.onDestroy();
    }
}
