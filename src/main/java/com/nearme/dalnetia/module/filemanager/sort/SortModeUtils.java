/*
 * Looks up a saved sort mode for each path in a cached key-value store, using the path string
 * itself as the key.
 */
package com.nearme.dalnetia.module.filemanager.sort;

import android.content.Context;

import app.proxy.DeviceStateProxy;

import kv.store.CachedKvStore;

public class SortModeUtils {
    public static final int FILE_NAME_ORDER = 0;
    public static final int FILE_TYPE_ORDER = 2;
    public static final int FILE_SIZE_SUMDIR_REVERSE_ORDER = 7;
    public static final int FILE_TIME_REVERSE_ORDER = 9;

    /**
     * The store name comes from DeviceStateProxy, and both lookups open the same store.
     */
    private static final String SHARED_PREFS_NAME = DeviceStateProxy.IntentKeyNames.getSharedPrefsName();

    /**
     * The branches differ only in the second getInt argument: FILE_TIME_REVERSE_ORDER for the
     * "category" path and FILE_NAME_ORDER for every other path. That includes a null path, since
     * "category".equals(null) is false.
     */
    public static int getSharedSortMode(Context mContext, String path) {
        int sortMode;
        if (!"category".equals(path)) {
            sortMode = CachedKvStore.getInstance(mContext, SHARED_PREFS_NAME)
                    .getInt(path, FILE_NAME_ORDER);
        } else {
            sortMode = CachedKvStore.getInstance(mContext, SHARED_PREFS_NAME)
                    .getInt(path, FILE_TIME_REVERSE_ORDER);
        }
        return sortMode;
    }

    /**
     * Same lookup, but it always passes FILE_TIME_REVERSE_ORDER as the second getInt argument,
     * whatever the path.
     */
    public static int getParticularSortMode(Context mContext, String path) {
        int sortMode;
        sortMode = CachedKvStore.getInstance(mContext, SHARED_PREFS_NAME)
                .getInt(path, FILE_TIME_REVERSE_ORDER);
        return sortMode;
    }
}
