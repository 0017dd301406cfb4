/*
 * Thin access layer over the "com.heytap.cloudstatus" key-value store, used by StatusManager and
 * MetaDataNotifier. Most methods join module and key as module + "_" + key, so module "album" with
 * key "key_sync_result_code" maps to album_key_sync_result_code.
 */
package app.result.convert;

import android.content.Context;

import utils.CloudLog;

import kv.store.CachedKvStore;

public class StatusPrefs {
    public static void clearAll3(Context context) {
        CachedKvStore.getInstance(context, "com.heytap.cloudstatus").clearAll();
    }

    public static boolean contains3(Context context, String module, String key) {
        String fullKey = module + "_" + key;
        return CachedKvStore.getInstance(context, "com.heytap.cloudstatus").contains(fullKey);
    }

    public static long getLong3(Context context, String module, String key, long defaultValue) {
        String fullKey = module + "_" + key;
        return CachedKvStore.getInstance(context, "com.heytap.cloudstatus").getLong(fullKey, defaultValue);
    }

    /**
     * Unlike the other accessors this one takes the already joined key, so callers add the module
     * prefix themselves.
     */
    public static int getInt3(Context context, String key, int defaultValue) {
        return CachedKvStore.getInstance(context, "com.heytap.cloudstatus").getInt(key, defaultValue);
    }

    public static void putInt(Context context, String module, String key, int value) {
        String fullKey = module + "_" + key;
        CachedKvStore.getInstance(context, "com.heytap.cloudstatus").putInt(fullKey, value);
    }

    /**
     * Same write as putInt, plus a debug line showing the joined key and the value.
     */
    public static void putIntLogged(Context context, String module, String key, int value) {
        String fullKey = module + "_" + key;
        CloudLog.debug("StatusPrefUtils", "setValue Int key: " + fullKey + " value:" + value);
        CachedKvStore.getInstance(context, "com.heytap.cloudstatus").putInt(fullKey, value);
    }
}
