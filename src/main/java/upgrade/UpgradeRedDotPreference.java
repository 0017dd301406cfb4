/*
 * Keeps two values for the upgrade red dot in one named key-value store: the version name last
 * saved and a dismissed flag. Every accessor fetches the store through CachedKvStore by that name.
 */
package upgrade;

import android.content.Context;

import kv.store.CachedKvStore;

/**
 * What the setting-centre menu's upgrade red dot remembers: the version name last offered and
 * whether the user has dismissed the dot for it.
 */
public final class UpgradeRedDotPreference {

    /**
     * This is the single Store that callers use, since its constructor is private.
     */
    public static final Store instance = new Store();

    private UpgradeRedDotPreference() {
    }

    public static final class Store {
        private static final String PREF_NAME = "com.heytap.cloud_persist_pref";
        private static final String KEY_VERSION_NAME = "key_upgrade_red_dot_version_name";
        private static final String KEY_DISMISSED = "key_upgrade_red_dot_dismissed";

        private Store() {
        }

        /**
         * Returns null until a version name has been saved. The dismissed flag defaults to false,
         * and saving a new version name leaves that flag as it was.
         */
        public String getSavedVersionName(Context context) {
            return CachedKvStore.getInstance(context, PREF_NAME).getString(KEY_VERSION_NAME, null);
        }

        public void saveVersionName(Context context, String versionName) {
            CachedKvStore.getInstance(context, PREF_NAME).putString(KEY_VERSION_NAME, versionName);
        }

        public boolean isRedDotDismissed(Context context) {
            return CachedKvStore.getInstance(context, PREF_NAME).getBoolean(KEY_DISMISSED, false);
        }

        public void setRedDotDismissed(Context context, boolean dismissed) {
            CachedKvStore.getInstance(context, PREF_NAME).putBoolean(KEY_DISMISSED, dismissed);
        }
    }
}
