package tips

import app.context.GlobalContext
import kv.store.CachedKvStore

/**
 * Whether the home page still shows the archive pre-notice tip and the quota-adjusted tip; a tip
 * the user dismissed is switched off here.
 */
object TipFlags {
    private const val STORE_NAME = "com.heytap.cloud_persist_pref"
    private const val KEY_SHOW_ARCHIVED_PRE_NOTIFY = "key_tip_show_archived_pre_notify"
    private const val KEY_SHOW_ADJUSTED_HOME = "key_tip_show_adjusted_home"

    @JvmStatic
    fun setShowArchivedPreNotify(show: Boolean) {
        CachedKvStore.getInstance(GlobalContext.getContext(), STORE_NAME).putBoolean(KEY_SHOW_ARCHIVED_PRE_NOTIFY, show)
    }

    @JvmStatic
    fun setShowAdjustedHome(show: Boolean) {
        CachedKvStore.getInstance(GlobalContext.getContext(), STORE_NAME).putBoolean(KEY_SHOW_ADJUSTED_HOME, show)
    }
}
