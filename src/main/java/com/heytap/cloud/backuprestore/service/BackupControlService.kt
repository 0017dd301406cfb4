/*
 * Routes platform control callbacks to the backup/restore core manager. Pause and resume log, then
 * forward fixed codes to BackupRestoreCoreManager, while a disconnect is only logged with its
 * flag.
 */
package com.heytap.cloud.backuprestore.service

import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.sdk.backup.control.BaseControlService

// 用于暂停和恢复云备份/恢复。
class BackupControlService : BaseControlService() {
    /**
     * A pause passes BackupRestoreCode.brApkPauseTask() to the core manager; a resume passes only a
     * number.
     */
    override fun pauseCloud() {
        BackupRestoreLog.d("BackupControlService", "pauseCloud")
        BackupRestoreCoreManager.pauseBackupRestore(103, BackupRestoreCode.brApkPauseTask())
    }

    override fun resumeCloud() {
        BackupRestoreLog.d("BackupControlService", "resumeCloud")
        BackupRestoreCoreManager.resumeBackupRestore(8)
    }

    /**
     * Nothing is forwarded to the core manager here, and the flag appears only in the log, as
     * connect.
     */
    override fun disconnectCloud(z: Boolean) {
        BackupRestoreLog.d("BackupControlService", "disconnectCloud, connect=$z")
    }

    companion object
}
