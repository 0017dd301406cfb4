/*
 * Extends the framework backup interceptor. A result coded errorBackupWaitRecovery is logged and
 * returns before the parent's onFinished runs. Any other result goes to the parent first, and on
 * success it then triggers SmallFileSyncer.performSync.
 */
package app.contactsync

import utils.CloudLog
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.interceptor.BackupInterceptor2 as BackupInterceptor

class BackupInterceptor2(agent: BaseGalleryAgent) : BackupInterceptor(agent) {

    /**
     * One syncer per interceptor, built from the agent's module and service connector.
     */
    private var syncer: Syncer = SmallFileSyncer(agent.module, agent.getServiceConnector())

    override fun onFinished(result: InterceptResult) {
        if (result.code == InterceptResult.errorBackupWaitRecovery) {
            CloudLog.error("BackupInterceptor", "onBackupEnd ERROR_BACKUP_WAIT_RECOVERY")
            return
        }
        super.onFinished(result)
        if (result.isSuccess()) {
            syncer.performSync()
        }
    }
}
