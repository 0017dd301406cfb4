/*
 * Reports page start, finish and main-frame errors to the fragment's state view adapter, and
 * passes certificate errors to the fragment. For navigation, overrideUrl first offers the uri to
 * the configured interceptor. It then lets http and https load in the WebView and sends every
 * other scheme to the system as a VIEW intent.
 */
package com.heytap.webview.extension.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.heytap.webview.extension.WebExtConfiguration;
import com.heytap.webview.extension.WebExtManager;
import com.heytap.webview.extension.utils.UriUtil;

/**
 * Reports a page's load states to its WebExtFragment and decides where a navigation goes: the
 * configured url interceptor first, web pages in the WebView, other schemes to the system.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    protected final WebExtFragment fragment;

    public WebViewClient(WebExtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        if (adapter != null) {
            adapter.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        if (adapter != null) {
            adapter.onPageFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        // Only main-frame failures reach the adapter; a failed image or script on a page that has
        // loaded leaves the state views as they are.
        if (adapter != null && request != null && request.isForMainFrame() && error != null) {
            adapter.onReceivedError(error.getErrorCode(), error.getDescription());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // No super call is made, so the fragment alone decides whether to proceed or cancel.
        fragment.onReceivedSslError(handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return overrideUrl(view, request.getUrl());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is the older API path; a null url is left for the WebView to handle.
        return url != null && overrideUrl(view, Uri.parse(url));
    }

    private boolean overrideUrl(WebView view, Uri uri) {
        WebExtConfiguration.UrlInterceptor interceptor = WebExtManager.getConfiguration().getUrlInterceptor();
        Uri fixedUri = uri.normalizeScheme();
        if (interceptor != null && interceptor.intercept(fragment, uri, fixedUri)) {
            return true;
        }
        if (UriUtil.isNetworkUri(fixedUri)) {
            // Returning false lets the WebView load the web page itself.
            return false;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK allows the start even when the WebView's context is not an
            // activity.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, fixedUri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no app takes this scheme: the page stays where it is
        }
        // Every non-web uri is consumed whether or not an app opened it, so the WebView never
        // tries to load it.
        return true;
    }
}
