package com.heytap.webview.extension.jsapi;

import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.JsApiResponseBuilder;

import org.json.JSONObject;

/**
 * Answers one JS API call: the page gets {"code", "msg", "data"} as JSON.
 */
public interface IJsApiCallback {

    /** Sends a response: a JSONObject built by JsApiResponseBuilder or a JsApiResponse. */
    void invoke(Object response);

    default void success() {
        success(null);
    }

    default void success(JSONObject data) {
        JsApiResponse ok = JsApiResponse.SUCCESS;
        invoke(JsApiResponseBuilder.newBuilder().setCode(ok.code()).setMessage(ok.message()).setResult(data).build());
    }

    default void fail(int code, String message) {
        invoke(JsApiResponseBuilder.newBuilder().setCode(code).setMessage(message).build());
    }
}
