package json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Gson reading and writing for the cloud kit's stored values: null when the text does not parse. */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return GSON.toJson(value);
        } catch (RuntimeException e) {
            Log.e(TAG, "toJson: " + e);
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson: " + e);
            return null;
        }
    }
}
