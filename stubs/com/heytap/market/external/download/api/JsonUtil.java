// Stand-in for the app market's download SDK (not served by any registry): its JSON helper, on Gson.
package com.heytap.market.external.download.api;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value, Type type) {
        return GSON.toJson(value, type);
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
