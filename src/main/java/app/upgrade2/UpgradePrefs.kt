/*
 * Keeps the day the shared upgrade dialog was last shown, as a string, in a named key-value store
 * that CachedKvStore looks up on every call.
 */
package app.upgrade2

import android.content.Context
import kv.store.CachedKvStore

class UpgradePrefs {
    companion object {
        /**
         * 升级共用弹窗 上次展示时间
         */
        private const val KEY_UPGRADE_COMMON_DIALOG_LAST_SHOW = "upgrade_common_dialog_last_show_day"

        /**
         * 自升级存储名
         */
        private const val PRE_NAME_UPGRADE = "com.heytap.cloud_self_upgrade"

        private fun getSharedPreferences(context: Context): CachedKvStore {
            return CachedKvStore.getInstance(context, PRE_NAME_UPGRADE)
        }

        /**
         * Returns an empty string when no day has been stored yet.
         */
        fun getLastShowDay(context: Context): String {
            return getSharedPreferences(context).getString(KEY_UPGRADE_COMMON_DIALOG_LAST_SHOW, "")
        }

        fun setLastShowDay(context: Context, day: String) {
            getSharedPreferences(context).putString(KEY_UPGRADE_COMMON_DIALOG_LAST_SHOW, day)
        }
    }
}
