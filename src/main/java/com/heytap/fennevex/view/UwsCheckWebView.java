package com.heytap.fennevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.lifecycle.LiveData;

import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.fragment.WebViewClient;

import org.json.JSONObject;

/**
 * The container's WebView: it carries the page's preload state (whether its data loads in
 * parallel, and the data loaded ahead) for the page to read.
 */
public class UwsCheckWebView extends WebView {
    private LiveData<Boolean> parallel;
    private LiveData<JSONObject> cacheData;

    public UwsCheckWebView(Context context) {
        super(context);
    }

    public UwsCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UwsCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParallel(LiveData<Boolean> parallel) {
        this.parallel = parallel;
    }

    public void setCacheData(LiveData<JSONObject> cacheData) {
        this.cacheData = cacheData;
    }

    /** The client of a UwsCheckWebView page. */
    public static class CheckWebViewClient extends WebViewClient {
        public CheckWebViewClient(WebExtFragment fragment) {
            super(fragment);
        }
    }
}
