/*
 * Reads and writes a password version string and a long lock value in one named CachedKvStore,
 * fetching the store instance on every call. Absent values read as "" and 0L.
 */
package secure.password;

import android.content.Context;

import kv.store.CachedKvStore;
import utils.CloudLog;

public class PasswordPreferences {
    private static final String KV_KEY_PASSWORD_VERSION = "password_version";
    private static final String KV_KEY_PASSWORD_LOCK = "password_lock";
    private static final String KV_NAME = "com.heytap.privelix_password";

    // 密码版本
    public static String getPasswordVersion(Context context) {
        return CachedKvStore.getInstance(context, KV_NAME).getString(KV_KEY_PASSWORD_VERSION, "");
    }

    public static void setPasswordVersion(Context context, String value) {
        CachedKvStore.getInstance(context, KV_NAME).putString(KV_KEY_PASSWORD_VERSION, value);
    }

    public static long getPasswordLock(Context context) {
        return CachedKvStore.getInstance(context, KV_NAME).getLong(KV_KEY_PASSWORD_LOCK, 0L);
    }

    public static void setPasswordLock(Context context, long value) {
        CachedKvStore.getInstance(context, KV_NAME).putLong(KV_KEY_PASSWORD_LOCK, value);
    }

    /**
     * Calls clearAll on the whole store, so both keys and anything else saved under this store
     * name are removed.
     */
    public static void clearPasswordData(Context context) {
        CloudLog.warn("SecurePasswordPref", "savePasswordVersion clearAllData");
        CachedKvStore.getInstance(context, KV_NAME).clearAll();
    }
}
