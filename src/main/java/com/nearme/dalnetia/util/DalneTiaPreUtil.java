/*
 * Reads and writes one boolean that records whether dirty data has already been cleared, kept in a
 * CachedKvStore under a fixed store name; when the key has never been written, the flag reads as
 * false.
 */
package com.nearme.dalnetia.util;

import android.content.Context;

import kv.store.CachedKvStore;

public final class DalneTiaPreUtil {

    private DalneTiaPreUtil() {

    }


    private static final String KEY_HAS_CLEAR_DIRTY_DATA = "has_already_clear_dirty_data";

    public static boolean hasAlreadyClearDirtyData(Context context) {
        return CachedKvStore.getInstance(context, "com.heytap.cloudDalneTiaSetting").getBoolean(KEY_HAS_CLEAR_DIRTY_DATA, false);
    }

    public static void setClearDirtyData(Context context, boolean value) {
        CachedKvStore.getInstance(context, "com.heytap.cloudDalneTiaSetting").putBoolean(KEY_HAS_CLEAR_DIRTY_DATA, value);
    }


}
