/*
 * Base class for the vip bridge executors. It adds a static helper that sends the page a response
 * with any code, message and result fields.
 */
package com.heytap.cloud.webcore.jsapi.common;

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.JsApiResponseBuilder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页JSBridge接口 抽象类
 *
 */
public abstract class VipJsApiExecutor extends BaseJsApiExecutor {

    /**
     * Builds a response from code and message, with a null message sent as an empty string, and
     * copies each top-level key of result into it. A null callback makes the call a no-op. A key
     * whose lookup throws JSONException is skipped after its stack trace is printed, so the
     * remaining keys still go out.
     */
    public static void invokeComm(IJsApiCallback callback, int code, String message, JSONObject result) {
        if (callback != null) {
            if (message == null) {
                message = "";
            }
            JsApiResponseBuilder builder = JsApiResponseBuilder
                    .newBuilder()
                    .setCode(code)
                    .setMessage(message);
            if (result != null) {
                Iterator<String> iter = result.keys();
                for (; iter.hasNext(); ) {
                    String key = iter.next();
                    try {
                        builder.addResult(key, result.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            callback.invoke(builder.build());
        }
    }
}
