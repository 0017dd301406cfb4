/*
 * Sets up the contacts module as a sync agent with a confirm step. It resolves the server paths
 * for backup, recovery, has-new and confirm requests, each of which can be overridden through
 * extras. It builds the ordered interceptor chains for backup and for recovery. Both chains start
 * the same way: a meta limit check unless the module is backup-only, a contact prepare step, and
 * an id match step bound to the confirm path. Backup ends with the backup interceptor, and
 * recovery ends with a manual full step followed by the recovery interceptor.
 */
package app.contact.file

import app.contactsync.BackupInterceptor2
import app.contactsync.ContactPrepareInterceptor
import app.contactsync.ContactRecoveryInterceptor
import app.contactsync.ManualFullInterceptor
import com.cloud.framework.agent.common.agent.NotFileAgentWitConfirm
import com.cloud.framework.agent.common.interceptor.MatchIdInterceptor
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.schedule.impl.SyncModuleSupport
import ipc.callbacks.Interceptor2

class ContactRecoveryAgent : NotFileAgentWitConfirm() {

    private val moduleName: String = "contact"

    override fun getModuleName(): String {
        return moduleName
    }

    /**
     * Each of the four known keys falls back to a contact/v3 path when extras lack it; any other
     * key resolves to an empty string.
     */
    override fun resolveModuleKey(type: String): String {
        return when (type) {
            "key_sync_backup_url" ->
                extras.getString("key_sync_backup_url", "contact/v3/backup.json")
            "key_sync_recovery_url" ->
                extras.getString("key_sync_recovery_url", "contact/v3/recovery.json")
            "key_sync_recovery_hase_new_url" ->
                extras.getString("key_sync_recovery_hase_new_url", "contact/v3/has-new.json")
            "key_sync_recovery_confrim_url" ->
                extras.getString("key_sync_recovery_confrim_url", "contact/v3/confirm.json")
            else -> ""
        }
    }

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        val interceptors = ArrayList<Interceptor2>()
        if (!SyncModuleSupport.isBackupOnlyModule(getModuleName())) {
            // The second argument is 0 in the backup chain and 1 in the recovery chain.
            interceptors.add(MetaLimitInterceptor(this, 0))
        }
        interceptors.add(ContactPrepareInterceptor(this))
        interceptors.add(
            MatchIdInterceptor(
                getModule(),
                metaStore,
                resolveModuleKey("key_sync_recovery_confrim_url")
            )
        )
        interceptors.add(BackupInterceptor2(this))
        return interceptors
    }

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        val interceptors = ArrayList<Interceptor2>()
        if (!SyncModuleSupport.isBackupOnlyModule(getModuleName())) {
            interceptors.add(MetaLimitInterceptor(this, 1))
        }
        interceptors.add(ContactPrepareInterceptor(this))
        interceptors.add(
            MatchIdInterceptor(
                getModule(),
                metaStore,
                resolveModuleKey("key_sync_recovery_confrim_url")
            )
        )
        interceptors.add(ManualFullInterceptor(this))
        interceptors.add(ContactRecoveryInterceptor(this))
        return interceptors
    }
}
