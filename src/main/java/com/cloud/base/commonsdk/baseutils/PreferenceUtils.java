package com.cloud.base.commonsdk.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's default preferences file (<package>_preferences), the one its settings screens use. */
public class PreferenceUtils {
    private static final String KEY_POPUP_WINDOW_SHOW_TIME = "popup_window_show_time_";

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context) {
        return getSharedPreferences(context, context.getPackageName() + "_preferences");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** When the home pop-up window with this id was last shown (ms), 0 if never. */
    public static long getPopupWindowShowTime(Context context, String popupWindowId) {
        return prefs(context).getLong(KEY_POPUP_WINDOW_SHOW_TIME + popupWindowId, 0L);
    }

    public static void putPopupWindowShowTime(Context context, String popupWindowId, long time) {
        prefs(context).edit().putLong(KEY_POPUP_WINDOW_SHOW_TIME + popupWindowId, time).apply();
    }
}
