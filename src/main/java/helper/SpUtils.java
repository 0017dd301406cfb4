package helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings in the app's default preferences file, where the DNS answer's quick-app URLs are kept. */
public class SpUtils {
    public static final String ALBUM_RESULT_KEY = "key_album_scene_result";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
