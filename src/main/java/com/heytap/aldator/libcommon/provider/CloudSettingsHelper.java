/*
 * Static helpers that forward int, long and string reads and writes, plus content-observer
 * registration, to SettingsDelegate through the given context's ContentResolver. The put methods
 * return SettingsDelegate's boolean result unchanged.
 */
package com.heytap.aldator.libcommon.provider;

import android.content.Context;

import com.heytap.aldator.libsync.peldavan.bean.PeldaVanObserver;

import data.settings.SettingsCompat.SettingsDelegate;

public class CloudSettingsHelper {
    public static int getInt(Context context, String key, int def) {
        return SettingsDelegate.getInt(context.getContentResolver(), key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return SettingsDelegate.getLong(context.getContentResolver(), key, def);
    }

    public static String getString(Context context, String key) {
        return SettingsDelegate.getString(context.getContentResolver(), key);
    }

    public static boolean putInt(Context context, String key, int value) {
        return SettingsDelegate.putInt(context.getContentResolver(), key, value);
    }

    public static boolean putLong(Context context, String key, long value) {
        return SettingsDelegate.putLong(context.getContentResolver(), key, value);
    }

    public static boolean putString(Context context, String key, String value) {
        return SettingsDelegate.putString(context.getContentResolver(), key, value);
    }

    /**
     * notifyForDescendants is false, so the observer fires only for changes to this exact key's
     * URI, not to URIs beneath it.
     */
    public static void registerObserver(Context context, String key, PeldaVanObserver observer) {
        context.getContentResolver().registerContentObserver(SettingsDelegate.getUriFor(key), false, observer);
    }

    /**
     * Unregistering removes the observer from every URI it was registered for, not just one key.
     */
    public static void unregisterObserver(Context context, PeldaVanObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

}
