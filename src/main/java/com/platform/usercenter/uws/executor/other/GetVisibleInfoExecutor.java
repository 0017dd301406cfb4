/*
 * Answers the web page with {"visible": true|false}, taken from the hosting activity's lifecycle
 * state, and reports success on every call that reaches the end.
 */
package com.platform.usercenter.uws.executor.other;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

import mp.JsApiHost;

/**
 * "vip.getVisibleInfo": tells the page whether its screen is shown (resumed) now.
 */
@Keep
@JsApi(method = "getVisibleInfo", product = "vip")
public class GetVisibleInfoExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        // RESUMED is the highest lifecycle state, so this is true only while resumed; a started
        // but paused screen, such as one under a translucent activity, reports false.
        boolean visible = jsApiHost.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        JSONObject result = new JSONObject();
        result.put("visible", visible);
        invokeSuccess(iJsApiCallback, result);
    }
}
