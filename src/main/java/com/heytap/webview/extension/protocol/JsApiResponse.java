/*
 * The bridge's fixed outcomes, each a numeric code and a message. toJSONObject turns one into
 * {"code","msg","data"} with an empty data object.
 */
package com.heytap.webview.extension.protocol;

import org.json.JSONObject;

/**
 * The fixed answers of the JS bridge, each a code and a message.
 */
public enum JsApiResponse {
    SUCCESS(0, "success"),
    FAILED(1, "failed"),
    ILLEGAL_ARGUMENT(2, "illegal argument"),
    NOT_IMPLEMENT(3, "not implement");

    private final int code;
    private final String message;

    JsApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /**
     * A new JSONObject is built on every call.
     */
    public JSONObject toJSONObject() {
        return JsApiResponseBuilder.newBuilder().setCode(code).setMessage(message).build();
    }
}
