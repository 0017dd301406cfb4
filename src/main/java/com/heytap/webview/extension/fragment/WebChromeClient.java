/*
 * Forwards WebView chrome events to the owning WebExtFragment: the page title goes to its
 * onReceivedTitle hook, and load progress goes to the fragment's state view adapter.
 */
package com.heytap.webview.extension.fragment;

import android.webkit.WebView;

/**
 * Passes a page's title and load progress to its WebExtFragment.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    protected final WebExtFragment fragment;

    public WebChromeClient(WebExtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        fragment.onReceivedTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The adapter is read on every event because the fragment nulls it in onDestroyView; null
        // also means no adapter was created.
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        if (adapter != null) {
            adapter.onProgressChanged(newProgress);
        }
    }
}
