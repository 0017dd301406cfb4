/*
 * Base for the vip JS API executors, with static helpers that turn a code, message and optional
 * JSON object into one JsApiResponse and hand it to the page callback; invokeSuccess fills in the
 * standard success code and message.
 */
package com.heytap.cloud.webext.js.cloudcommon;

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.JsApiResponseBuilder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VipJsApiExecutor extends BaseJsApiExecutor {
    /**
     * A null callback means nothing is sent; a null message becomes an empty string.
     */
    public static void invokeComm(IJsApiCallback callback, int code, String message, JSONObject result) {
        if (callback != null) {
            if (message == null) {
                message = "";
            }
            final JsApiResponseBuilder responseBuilder = JsApiResponseBuilder.newBuilder().setCode(code).setMessage(message);
            if (result != null) {
                Iterator<String> it = result.keys();
                // Each top-level key of result is copied into the response; a key whose value
                // can't be read is logged and skipped.
                while (it.hasNext()) {
                    String key = it.next();
                    try {
                        responseBuilder.addResult(key, result.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            callback.invoke(responseBuilder.build());
        }
    }

    public static void invokeSuccess(IJsApiCallback callback, JSONObject result) {
        invokeComm(callback, JsApiResponse.SUCCESS.code(), JsApiResponse.SUCCESS.message(), result);
    }
}
