package com.platform.usercenter.uws.executor.other;

import android.webkit.WebView;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

/**
 * "vip.recover": the page asks to be loaded again (after a failed load), on the main thread.
 */
@Keep
@JsApi(method = "recover", product = "vip", uiThread = true)
public class RecoveryExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        jsApiHost.getWebView(WebView.class).reload();
        invokeSuccess(iJsApiCallback);
    }
}
