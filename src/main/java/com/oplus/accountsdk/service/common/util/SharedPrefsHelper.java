/*
 * Clears the SDK's default cache file: the singleton hands out a stateless Storage whose clear
 * empties that preferences file through AccountManager.
 */
package com.oplus.accountsdk.service.common.util;

import android.content.Context;

/**
 * The account SDK's general storage (the default cache file).
 */
final class SharedPrefsHelper {
    private static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();
    static final String DEFAULT_FILE = "AC_ACCOUNT_DEFAULT_CACHE";

    private SharedPrefsHelper() {
    }

    static SharedPrefsHelper getInstance() {
        return INSTANCE;
    }

    Storage getStorage(Context context) {
        // The context is unused; each call returns a new Storage.
        return new Storage();
    }

    static final class Storage {
        void clear(Context context) {
            AccountManager.clearCache(context, DEFAULT_FILE);
        }
    }
}
