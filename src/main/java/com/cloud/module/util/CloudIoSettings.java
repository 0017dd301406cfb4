/*
 * Keeps per-module long values and one bucket string in a single CachedKvStore, opened under the
 * same store name in every method. Each module value is keyed by the module name followed by a
 * fixed suffix. Reads and writes of module values lock on the class.
 */
package com.cloud.module.util;

import android.content.Context;

import kv.store.CachedKvStore;
import utils.CloudLog;

@Deprecated
public final class CloudIoSettings {

    /**
     * Clears the whole store at once, so every module's values and the bucket are lost together.
     */
    public static void clearSettings(Context context) {
        CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.cloudOCloudSetting");
        cloudCacheStore.clearAll();
    }

    public static void setAbortSyncConsume(Context context, String module, long abort) {
        synchronized (CloudIoSettings.class) {
            // The suffix is appended with no separator: module "sms" gives the key
            // "smskey_abort_sync_consume".
            String key = module + "key_abort_sync_consume";
            CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.cloudOCloudSetting");
            cloudCacheStore.putLong(key, abort);
        }
    }

    public static void setAbortSyncTemperature(Context context, String module, long abort) {
        synchronized (CloudIoSettings.class) {
            String key = module + "key_abort_sync_temperature";
            CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.cloudOCloudSetting");
            cloudCacheStore.putLong(key, abort);
        }
    }

    public static long getAbortSyncTemperature(Context context, String module) {
        synchronized (CloudIoSettings.class) {
            String key = module + "key_abort_sync_temperature";
            CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.cloudOCloudSetting");
            // Returns 0 when nothing was stored for this module.
            return cloudCacheStore.getLong(key, 0L);
        }
    }


    public static long getAbortSyncConsume(Context context, String module) {
        synchronized (CloudIoSettings.class) {
            String key = module + "key_abort_sync_consume";
            CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.cloudOCloudSetting");
            return cloudCacheStore.getLong(key, 0L);
        }
    }

    public static String getBucket(Context context) {
        CachedKvStore cloudCacheStore = CachedKvStore.getInstance(context, "com.heytap.cloudOCloudSetting");
        // Returns "" when no bucket was stored, and the value read is logged at debug level.
        String bucket = cloudCacheStore.getString("bucket", "");
        CloudLog.debug("CloudIO_Bucket", "getBucket bucket:" + bucket + " ");
        return bucket;
    }


}
