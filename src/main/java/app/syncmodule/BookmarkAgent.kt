/*
 * Sync agent for the bookmark module. It builds the ordered list of recovery interceptors and maps
 * URL keys to endpoints. In that list, a meta limit check, which is left out for backup-only
 * modules, comes before the prepare, id-matching and has-new interceptors, and the message result
 * check comes last. Each endpoint can be overridden through extras and otherwise falls back to a
 * bookmark/v3 path.
 */
package app.syncmodule

import com.cloud.framework.agent.common.agent.NotFileAgentWitConfirm
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor
import com.cloud.framework.agent.common.interceptor.MatchIdInterceptor
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.schedule.impl.SyncModuleSupport
import ipc.callbacks.Interceptor2

class BookmarkAgent : NotFileAgentWitConfirm() {
    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        return arrayListOf<Interceptor2>().apply {
            // MetaLimitInterceptor is added with a limit of 1 only when the bookmark module is not
            // backup-only.
            if (!SyncModuleSupport.isBackupOnlyModule(getModuleName())) {
                add(MetaLimitInterceptor(this@BookmarkAgent, 1))
            }
            add(PrepareInterceptor(this@BookmarkAgent, isUpgrading))
            // MatchIdInterceptor receives the confirm URL through resolveModuleKey, so an extras
            // override of that key also changes this interceptor.
            add(
                MatchIdInterceptor(
                    module,
                    metaStore,
                    resolveModuleKey("key_sync_recovery_confrim_url")
                )
            )
            add(HasNewInterceptor(this@BookmarkAgent))
            // MessageResultInterceptor is added last, after the has-new check.
            add(MessageResultInterceptor(this@BookmarkAgent))
        }
    }

    override fun getModuleName(): String {
        return "bookmark"
    }

    /**
     * The keys must match the callers' spellings, such as confrim and hase, exactly; any other key
     * yields an empty string.
     */
    override fun resolveModuleKey(type: String): String {
        return when (type) {
            "key_sync_backup_url" -> extras.getString("key_sync_backup_url", "bookmark/v3/backup")
            "key_sync_recovery_url" -> extras.getString("key_sync_recovery_url", "bookmark/v3/recovery")
            "key_sync_recovery_hase_new_url" -> extras.getString(
                "key_sync_recovery_hase_new_url",
                "bookmark/v3/has-new"
            )
            "key_sync_recovery_confrim_url" -> extras.getString(
                "key_sync_recovery_confrim_url",
                "bookmark/v3/confirm"
            )
            else -> ""
        }
    }
}
