package com.heytap.webview.extension.jsapi;

import androidx.fragment.app.FragmentActivity;

/**
 * The page host a JS API runs for: its activity and its WebView.
 */
public interface IJsApiFragmentInterface {
    FragmentActivity getActivity();

    /** The host's WebView when it is of the given type, else null. */
    <T> T getWebView(Class<T> type);
}
