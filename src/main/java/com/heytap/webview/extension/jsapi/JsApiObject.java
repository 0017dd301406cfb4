package com.heytap.webview.extension.jsapi;

import org.json.JSONObject;

/**
 * The arguments of one JS API call: the JSON object the page passed.
 */
public class JsApiObject {
    private final JSONObject json;

    public JsApiObject(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject asObject() {
        return json;
    }

    /** An empty string when the page did not pass the key (or passed null). */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
