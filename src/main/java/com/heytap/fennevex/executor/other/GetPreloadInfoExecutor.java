package com.heytap.fennevex.executor.other;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.fennevex.view.BaseUwsWebExtFragment;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

import mp.JsApiHost;

/**
 * Answers the data the page's host loaded ahead of the page ("vip.getCacheData"); nothing loaded
 * ahead gives an empty result.
 */
@Keep
@JsApi(method = "getCacheData", product = "vip")
public class GetPreloadInfoExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost host, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) {
        JSONObject data = null;
        if (host instanceof BaseUwsWebExtFragment) {
            data = ((BaseUwsWebExtFragment) host).getCacheData().getValue();
        }
        invokeSuccess(iJsApiCallback, data == null ? new JSONObject() : data);
    }
}
