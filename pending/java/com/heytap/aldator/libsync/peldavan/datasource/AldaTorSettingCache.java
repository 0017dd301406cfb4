/*
 * Static helpers that read and write int, long and String settings by key through
 * SettingsProvider.instance, each call using the given context's ContentResolver. The int and long
 * reads take a caller default, and the String read has none. A PeldaVanObserver can watch the Uri
 * that SettingsProvider.instance gives for a key and later be removed.
 */
package com.heytap.aldator.libsync.peldavan.datasource;

import android.content.ContentResolver;
import android.content.Context;

import com.heytap.aldator.libsync.peldavan.bean.PeldaVanObserver;

import settings.SettingsProvider;

public class AldaTorSettingCache {
    /**
     * The private constructor means the class is only used through its static methods.
     */
    private AldaTorSettingCache() {

    }

    public static int getInt(Context context, String id, int def) {
        return SettingsProvider.instance.getIntValue(context.getContentResolver(), id, def);
    }

    public static long getLong(Context context, String id, long def) {
        return SettingsProvider.instance.getLongValue(context.getContentResolver(), id, def);
    }

    public static String getString(Context context, String id) {
        return SettingsProvider.instance.getStringValue(context.getContentResolver(), id);
    }

    public static boolean putInt(Context context, String id, int val) {
        return SettingsProvider.instance.putIntValue(context.getContentResolver(), id, val);
    }

    public static boolean putLong(Context context, String id, long val) {
        return SettingsProvider.instance.putLongValue(context.getContentResolver(), id, val);
    }

    public static boolean putString(Context context, String id, String val) {
        return SettingsProvider.instance.putStringValue(context.getContentResolver(), id, val);
    }

    /**
     * The false notifyForDescendants flag limits change callbacks to the exact Uri returned for
     * this key, not to Uris below it.
     */
    public static void registerMelbeTec(Context context, String key, PeldaVanObserver observer) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(
                SettingsProvider.instance.getUri(key), false, observer);
    }

    /**
     * No key is passed because the ContentResolver removes this observer from every Uri it was
     * registered on.
     */
    public static void unRegisterMelbeTec(Context context, PeldaVanObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
