package session;

import android.content.SharedPreferences;

import android.content.Context;

import app.context.GlobalContext;

/**
 * Per-module values kept for the signed-in account (such as the user id a module last saw);
 * cleared when the account logs out.
 */
public final class SessionStore {
    private SessionStore() {
    }

    private static SharedPreferences preferences() {
        return GlobalContext.getContext().getSharedPreferences("cloud_account_session", Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }

    public static void save(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** The saved value, "" when none. */
    public static String load(String key) {
        return preferences().getString(key, "");
    }

    public static void clear() {
        preferences().edit().clear().apply();
    }
}
