/*
 * Converts between Java objects and JSON with one shared Gson instance. toJson writes text, and
 * the two fromJson methods parse it by Class or by generic Type. fromResponse reads an OkHttp
 * response body as text and passes it to fromJson. Every read path logs the cause through CloudLog
 * and answers null instead of throwing.
 */
package com.cloud.base.commonsdk.baseutils;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONTokener;

import okhttp3.Response;
import okhttp3.ResponseBody;
import utils.CloudLog;

/**
 * Gson conversions between beans and JSON text, and from the body of an HTTP response.
 * Text that does not parse gives null.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The object as an org.json value (JSONObject, JSONArray, String, Number, Boolean), for putting into a JSONObject. */
    public static Object toJsonValue(Object object) {
        // Checked first because Gson writes null as the text null, which the tokenizer would turn
        // into JSONObject.NULL rather than Java null.
        if (object == null) {
            return null;
        }
        try {
            // Round trip: Gson writes text and nextValue reads one value back, so a bean gives a
            // JSONObject and a list gives a JSONArray.
            return new JSONTokener(toJson(object)).nextValue();
        } catch (JSONException e) {
            CloudLog.e(TAG, "toJsonValue fail, err=" + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Both null and empty text give null without reaching Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            CloudLog.e(TAG, "fromJson fail, class=" + clazz.getSimpleName() + ", err=" + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            CloudLog.e(TAG, "fromJson fail, type=" + type + ", err=" + e.getMessage());
            return null;
        }
    }

    public static <T> T fromResponse(Response response, Class<T> clazz) {
        if (response == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            // string() reads the whole body into memory and closes it, so a body can be read only
            // once; the HTTP status is not checked, so an error body is parsed the same way.
            return fromJson(body.string(), clazz);
        } catch (Exception e) {
            CloudLog.e(TAG, "fromResponse fail, class=" + clazz.getSimpleName() + ", err=" + e.getMessage());
            return null;
        }
    }

    public static <T> T parseResponse(Response response, Class<T> clazz) {
        return fromResponse(response, clazz);
    }

    public static <T> T parse(Response response, Class<T> clazz) {
        return fromResponse(response, clazz);
    }
}
