/*
 * Persists one boolean recording whether the About version-upgrade red dot has been clicked. It is
 * kept in a dedicated CachedKvStore, which each accessor fetches anew through getInstance.
 */
package app.reddot2

import android.content.Context
import kv.store.CachedKvStore

class RedDotPrefs {

    companion object {
        const val KEY_UPGRADE_ABOUT_VERSION_RED_DOT_HAS_CLICKED =
            "upgrade_about_version_red_dot_has_clicked"

        /**
         * 是否已点击“关于”版本升级红点
         */
        fun hasClickedAboutVersionRedDot(context: Context): Boolean {
            // Defaults to false, so a new or cleared store reports not clicked.
            return getRedDotPrefs(context).getBoolean(
                KEY_UPGRADE_ABOUT_VERSION_RED_DOT_HAS_CLICKED,
                false
            )
        }

        /**
         * 标记是否已点击“关于”版本升级红点
         */
        fun setClickedAboutVersionRedDot(context: Context, clicked: Boolean) {
            getRedDotPrefs(context).putBoolean(
                KEY_UPGRADE_ABOUT_VERSION_RED_DOT_HAS_CLICKED,
                clicked
            )
        }

        /**
         * Reads and writes must use this same store name to see each other's value.
         */
        private fun getRedDotPrefs(context: Context): CachedKvStore {
            return CachedKvStore.getInstance(context, "com.heytap.cloud_red_dot")
        }
    }
}
