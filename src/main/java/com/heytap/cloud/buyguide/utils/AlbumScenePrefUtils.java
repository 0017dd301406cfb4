/*
 * Static helpers that read, write and wipe string values in one named key-value store. Each call
 * fetches the store again from the context and the fixed store name, so callers share state only
 * through that store.
 */
package com.heytap.cloud.buyguide.utils;

import android.content.Context;

import kv.store.CachedKvStore;
import utils.CloudLog;

public class AlbumScenePrefUtils {
    /**
     * Key under which AlbumSceneUtil keeps the album-scene response as JSON; the class's simple
     * name is appended to the literal.
     */
    public static final String ALBUM_SCENE_KEY = "ALBUM_SCENE_KEY" + AlbumScenePrefUtils.class.getSimpleName();

    private static final String TAG = "AlbumScenePrefUtils";

    private AlbumScenePrefUtils() {
    }

    /**
     * Wipes every key in the store, not just ALBUM_SCENE_KEY.
     */
    public static void clearAll(Context context) {
        CachedKvStore.getInstance(context, "com.heytap.cloudalbum_scene").clearAll();
    }

    public static String getValue(Context context, String key, String value) {
        return CachedKvStore.getInstance(context, "com.heytap.cloudalbum_scene").getString(key, value);
    }

    public static void setValue(Context context, String key, String values) {
        CloudLog.debug(TAG, "setValue Boolean key: " + key + " values:" + values);
        CachedKvStore.getInstance(context, "com.heytap.cloudalbum_scene").putString(key, values);
    }
}
