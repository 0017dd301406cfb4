package com.oplus.accountsdk.base.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON form of the account SDK's beans, for intents, IPC and the local cache. Reading gives null
 * for empty or malformed text instead of throwing.
 */
public final class AppInfoSerializer {
    private static final Gson GSON = new Gson();

    private AppInfoSerializer() {
    }

    public static String toJson(Object object) {
        return object == null ? "" : GSON.toJson(object);
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    public static String stringify(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            AcLogUtil.e("AppInfoSerializer", "fromJson " + clazz.getSimpleName() + " fail", e);
            return null;
        }
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
