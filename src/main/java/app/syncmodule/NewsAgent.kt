/*
 * Sync agent for the news module, built the same way as the bookmark agent. It builds the ordered
 * recovery interceptors: a meta limit check that is skipped for backup-only modules, then prepare,
 * id matching against the confirm URL, has-new, and the message result check last. It also
 * resolves endpoint keys, each overridable through extras, with news/v2 paths as defaults. Its
 * enabled state is set by the bookmark switch handler when news is supported.
 */
package app.syncmodule

import com.cloud.framework.agent.common.agent.NotFileAgentWitConfirm
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor
import com.cloud.framework.agent.common.interceptor.MatchIdInterceptor
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.schedule.impl.SyncModuleSupport
import ipc.callbacks.Interceptor2

class NewsAgent : NotFileAgentWitConfirm() {
    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        return arrayListOf<Interceptor2>().apply {
            // The meta limit of 1 applies only when news is not a backup-only module.
            if (!SyncModuleSupport.isBackupOnlyModule(getModuleName())) {
                add(MetaLimitInterceptor(this@NewsAgent, 1))
            }
            add(
                PrepareInterceptor(
                    this@NewsAgent,
                    isUpgrading
                )
            )
            add(
                MatchIdInterceptor(
                    module,
                    metaStore,
                    resolveModuleKey("key_sync_recovery_confrim_url")
                )
            )
            add(HasNewInterceptor(this@NewsAgent))
            // The message result check runs after has-new and passes unconditionally unless the
            // agent is upgrading.
            add(MessageResultInterceptor(this@NewsAgent))
        }
    }

    override fun getModuleName(): String {
        return "news"
    }

    /**
     * Any key outside these four, or any other spelling of them, returns an empty string instead
     * of an endpoint.
     */
    override fun resolveModuleKey(type: String): String {
        return when (type) {
            "key_sync_backup_url" -> extras.getString("key_sync_backup_url", "news/v2/backup")
            "key_sync_recovery_url" -> extras.getString("key_sync_recovery_url", "news/v2/recovery")
            "key_sync_recovery_hase_new_url" -> extras.getString(
                "key_sync_recovery_hase_new_url",
                "news/v2/has-new"
            )
            "key_sync_recovery_confrim_url" -> extras.getString(
                "key_sync_recovery_confrim_url",
                "news/v2/confirm"
            )
            else -> ""
        }
    }
}
