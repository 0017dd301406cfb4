/*
 * Reads and writes boolean flags in the cached key-value store named by
 * KEY_CLOUD_STATUS_STORE_NAME_NEW.
 */
package status;

import android.content.Context;

import kv.store.CachedKvStore;
import utils.CloudLog;

public class StatusPrefUtils {
    private static final String TAG = "StatusPrefUtils";
    public static final String KEY_CLOUD_STATUS_STORE_NAME_NEW = "com.heytap.cloudfeature_status";

    /**
     * Returns true for any key that was never written.
     */
    public static boolean getBoolean3(Context context, String key) {
        return CachedKvStore.getInstance(context, KEY_CLOUD_STATUS_STORE_NAME_NEW).getBoolean(key, true);
    }

    /**
     * The same flag as getBoolean3, under the name most callers use; an absent key reads as true.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean3(context, key);
    }

    /**
     * Logs the key and value at debug level, then writes to the same store that the getters read.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        CloudLog.debug(TAG, "setValue Boolean key: " + key + " value:" + value);
        CachedKvStore.getInstance(context, KEY_CLOUD_STATUS_STORE_NAME_NEW).putBoolean(key, value);
    }
}
