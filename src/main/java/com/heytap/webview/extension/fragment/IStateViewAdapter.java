package com.heytap.webview.extension.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Shows a page's loading, content and error states over its WebView; WebExtFragment drives it.
 */
public interface IStateViewAdapter {
    void onCreate(ViewGroup container, Bundle savedInstanceState);

    void onPageStarted();

    void onPageFinished();

    void onProgressChanged(int newProgress);

    void onReceivedError(int errorCode, CharSequence description);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
