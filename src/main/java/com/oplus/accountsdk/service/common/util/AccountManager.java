package com.oplus.accountsdk.service.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The account SDK's cache files: one preferences file per cache, values by key, and a registry of
 * the keys each cache holds.
 */
final class AccountManager {
    private static final String REGISTRY = "AC_ACCOUNT_CACHE_REGISTRY";

    private AccountManager() {
    }

    private static SharedPreferences file(Context context, String fileName) {
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    static String readCache(Context context, String fileName, String key) {
        return file(context, fileName).getString(key, "");
    }

    static void writeCache(Context context, String fileName, String key, String value) {
        file(context, fileName).edit().putString(key, value).commit();
    }

    static void clearCache(Context context, String fileName) {
        file(context, fileName).edit().clear().commit();
    }

    /** Records that the cache cacheName holds the given key. */
    static void putCacheValue(Context context, String cacheName, String key) {
        SharedPreferences registry = file(context, REGISTRY);
        Set<String> keys = new HashSet<>(registry.getStringSet(cacheName, new HashSet<>()));
        if (keys.add(key)) {
            registry.edit().putStringSet(cacheName, keys).commit();
        }
    }
}
