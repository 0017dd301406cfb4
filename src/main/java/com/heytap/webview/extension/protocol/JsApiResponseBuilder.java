package com.heytap.webview.extension.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON a page gets back: {"code": int, "msg": string, "data": object}.
 */
public class JsApiResponseBuilder {
    private int code;
    private String message = "";
    private final JSONObject result = new JSONObject();

    public static JsApiResponseBuilder newBuilder() {
        return new JsApiResponseBuilder();
    }

    public JsApiResponseBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public JsApiResponseBuilder setMessage(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    public JsApiResponseBuilder addResult(String key, Object value) {
        try {
            result.put(key, value);
        } catch (JSONException ignored) {
            // a NaN or infinite number: the key is left out
        }
        return this;
    }

    /** Copies every top-level key of data into the result. */
    public JsApiResponseBuilder setResult(JSONObject data) {
        if (data != null) {
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                addResult(key, data.opt(key));
            }
        }
        return this;
    }

    public JSONObject build() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", message);
            json.put("data", result);
        } catch (JSONException ignored) {
            // keys and values are plain: put does not fail here
        }
        return json;
    }
}
