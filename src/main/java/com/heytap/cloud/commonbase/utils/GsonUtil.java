/*
 * Converts JSON through one shared Gson instance, built lazily, that maps android.net.Uri to and
 * from a plain JSON string. The parse methods log the raw input when secondary logging is on and
 * turn any exception into a null result. fromJsonWithCallback also hands the error message to an
 * ErrorCallback. The toJson forms return null for a null object or a failed write. The other
 * public names delegate to fromJson2 and toJson2, so all share the same error handling.
 */
package com.heytap.cloud.commonbase.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.cloud.base.commonsdk.backup.restore.ErrorCallback;
import utils.CloudLog;

public class GsonUtil {
    private static final String TAG = "GsonUtil";

    /**
     * Created on first use inside the synchronized getGson and reused after that, so every call
     * shares one configured instance.
     */
    private static Gson gson = null;

    /**
     * Synchronized so that two threads calling at the same time cannot each build an instance.
     */
    private static synchronized Gson getGson() {

        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Uri.class, new UriDeserializer())
                    .registerTypeAdapter(Uri.class, new UriSerializer())
                    .create();
        }
        return gson;
    }

    public static <T> T fromJson2(String jsonString, Class<T> clazz) {
        T obj = null;
        try {
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.info(TAG, "jsonData = " + jsonString);
            }
            // A null result is ambiguous: it comes both from a parse failure and from Gson itself
            // for null or empty input.
            obj = getGson().fromJson(jsonString, clazz);
        } catch (Exception e) {
            CloudLog.error(TAG, "parseJson--e:" + e.getMessage());

        }
        return obj;
    }

    /**
     * 解析泛型数据
     */
    public static <T> T fromJsonWithType(String jsonString, Type type) {
        // Passes no callback, so failures are only logged.
        return fromJsonWithCallback(jsonString, type, null);
    }

    /**
     * @param jsonString 需要解析得json字符串
     * @param type       类型
     * @param callback   解析失败需要处理得回调，上报日志
     * @param <T>        类型
     * @return 解析的数据
     */
    public static <T> T fromJsonWithCallback(String jsonString, Type type, ErrorCallback callback) {
        try {
            if (CloudLog.secondaryLogEnabled) {
                CloudLog.info(TAG, "jsonData = " + jsonString);
            }
            return getGson().fromJson(jsonString, type);
        } catch (Exception e) {
            CloudLog.error(TAG, "parseJson--e:" + e.getMessage());
            // The callback receives a one-entry map keyed paraseJsonErrorMessage that holds the
            // exception message, which may itself be null.
            if (null != callback) {
                HashMap<String, String> map = new HashMap<>();
                map.put("paraseJsonErrorMessage", e.getMessage());
                callback.onUtilsError(map);
            }
            return null;
        }
    }

    /** The form most callers write: same as fromJson2. */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        return fromJson2(jsonString, clazz);
    }

    /** The name its log lines give fromJson2: same as fromJson2. */
    public static <T> T parseJson(String jsonString, Class<T> clazz) {
        return fromJson2(jsonString, clazz);
    }

    /** The name its log lines give toJson2: same as toJson2. */
    public static <T> String toString(T obj) {
        return toJson2(obj);
    }

    /** The form most callers write: same as toJson2. */
    public static <T> String toJson(T obj) {
        return toJson2(obj);
    }

    public static <T> String toJson2(T obj) {
        String string = null;
        // Null input returns null without touching Gson, which on its own would produce the text
        // null.
        if (null == obj) return string;
        try {
            string = getGson().toJson(obj);
        } catch (Exception e) {
            CloudLog.error(TAG, "toString--e:" + e.getMessage());
        }
        return string;
    }

    public static class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Reads the element with getAsString and parses it, so text written by UriSerializer
            // comes back as an equal Uri.
            return Uri.parse(jsonElement.getAsString());
        }
    }

    public static class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri uri, Type type, JsonSerializationContext jsonSerializationContext) {
            // Writes the Uri's full string form, the same text Uri.parse reads back.
            return new JsonPrimitive(uri.toString());
        }
    }
}
