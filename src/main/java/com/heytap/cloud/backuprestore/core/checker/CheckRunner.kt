/*
 * Picks the checker for a real backup or restore request and returns that checker's first
 * non-success code.
 */
package com.heytap.cloud.backuprestore.core.checker

import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2

object CheckRunner {

    /**
     * 真正发起的备份恢复任务，需要校验的地方
     */
    fun runCheck(brInfo: BackupRestoreInfo, backupRestoreExecutingLimitConfig: BackupRestoreLimitConfig2): BackupRestoreCode {
        // Manual requests get ManualBackupChecker with true; all others get
        // BackupRestoreInfoChecker. A new checker is built on every call.
        return if (brInfo.isManual) {
            ManualBackupChecker(true, backupRestoreExecutingLimitConfig)
        } else {
            BackupRestoreInfoChecker(brInfo, backupRestoreExecutingLimitConfig)
        }.check()
    }
}
