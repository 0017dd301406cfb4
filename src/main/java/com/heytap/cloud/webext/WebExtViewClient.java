package com.heytap.cloud.webext;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import webview.client.CloudWebViewClient;

/**
 * The web page's client. After a sign-in change the page is loaded again; once that load finishes the
 * history is cleared, so going back does not lead to pages of the earlier account.
 */
public class WebExtViewClient extends CloudWebViewClient {
    private boolean needReload;

    public WebExtViewClient(@NonNull BaseWebExtFragment fragment) {
        super(fragment);
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (needReload) {
            needReload = false;
            view.clearHistory();
        }
    }
}
