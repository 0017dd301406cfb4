/*
 * A base web fragment that shares one preload state between its WebView and its WebViewClient. It
 * holds one JsNativeState and two LiveData values. onCreateWebViewClient hands all three to the
 * client, and onConfigWebView gives the LiveData to a UwsCheckWebView and exposes the state to
 * page scripts under a fixed name, which onDestroyView removes. Subclasses supply the client,
 * permission requests and product id.
 */
package com.heytap.fennevex.view;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.fragment.WebViewClient;

import mp.JsApiHost;
import mp.PermissionResult;

import org.json.JSONObject;

import logging.Logger2;

import app.web.client.BaseUwsWebViewClient;
import app.web.client.JsNativeState;

@Keep
public abstract class BaseUwsWebExtFragment extends WebExtFragment implements JsApiHost {
    private static final String TAG = "BaseUwsWebExtFragment";
    /**
     * The same name registers and removes the JS interface, so the two calls stay paired.
     */
    private static final String PRELOAD_OBJ_NAME = "preloadObj";

    public BaseUwsWebViewClient mWebViewClient;
    protected final MutableLiveData<JSONObject> mCacheData = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> mIsParallel = new MutableLiveData<>();
    protected final JsNativeState mPreloadInterface = new JsNativeState();

    private long mStartTime;


    /** The page's message handler that JS APIs post to; the cloud page fragments have one. */
    public Handler getHandler() {
        return null;
    }

    public LiveData<JSONObject> getCacheData() {
        return mCacheData;
    }

    @Override
    public abstract LiveData<PermissionResult<JSONObject>> requestPermission(String[] permissions);

    @Override
    public abstract String getProductId();


    /**
     * With a client, returns pageStartNanos minus the nanoTime taken in onCreate; for example,
     * 9000 - 4000 gives 5000. Without a client, it returns the raw onCreate timestamp, not a
     * difference.
     */
    public long getStartTime() {
        if (mWebViewClient != null) {
            return mWebViewClient.pageStartNanos - mStartTime;
        } else {
            return mStartTime;
        }
    }

    @Override
    protected void onConfigWebView(@NonNull WebView webView) {
        super.onConfigWebView(webView);
        Logger2.getInstance().d(TAG, "onConfigWebView webView：%s",webView);
        // Only a UwsCheckWebView gets the JS interface and the LiveData; other WebViews get just
        // the superclass setup.
        if (webView instanceof UwsCheckWebView) {
            UwsCheckWebView webview = (UwsCheckWebView) webView;
            // Each new mIsParallel value is copied into mPreloadInterface while the view lifecycle
            // is active, and the observer ends with the view.
            mIsParallel.observe(getViewLifecycleOwner(), mPreloadInterface::setNativeRequest);
            webview.addJavascriptInterface(mPreloadInterface, PRELOAD_OBJ_NAME);
            webview.setParallel(mIsParallel);
            webview.setCacheData(mCacheData);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.nanoTime();
    }

    @Override
    protected final WebViewClient onCreateWebViewClient() {
        mWebViewClient = onCreateUcWebViewClient();
        if (mWebViewClient == null) {
            mWebViewClient = new BaseUwsWebViewClient(this);
        }
        mWebViewClient.setNativeState(mPreloadInterface);
        mWebViewClient.setPreloadStatus(mIsParallel);
        mWebViewClient.setPreloadData(mCacheData);
        return mWebViewClient;
    }

    @Override
    public void onDestroyView() {
        UwsCheckWebView webView = getWebView(UwsCheckWebView.class);
        if (webView != null) {
            webView.removeJavascriptInterface(PRELOAD_OBJ_NAME);
        }
        super.onDestroyView();
    }

    protected abstract BaseUwsWebViewClient onCreateUcWebViewClient();

}
