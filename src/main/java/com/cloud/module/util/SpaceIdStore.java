/*
 * Saves and reads a space id for each package and module pair in a CachedKvStore.
 */
package com.cloud.module.util;

import android.content.Context;

import kv.store.CachedKvStore;

public class SpaceIdStore {

    public static void setSpaceId(Context context, String pkgName, String module, String
            spaceId) {
        // pkgName and module are joined by "_": "a" and "b" give "a_b". Reading an unset pair
        // returns "".
        String key = pkgName + "_" + module;
        CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.dalrania_id");
        cloudCacheStore.putString(key, spaceId);
    }

    public static String getSpaceId(Context context, String pkgName, String module) {
        String key = pkgName + "_" + module;
        CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.dalrania_id");
        String spaceId = cloudCacheStore.getString(key, "");

        return spaceId;
    }
}
