/*
 * Checks whether an automatic backup may start for a sync record. It runs all of CommonChecker's
 * checks, then the module-list-empty check, the start-space check, and the integral-point and QPS
 * checks for that record.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.AutoBackupIntegralPointCheck
import backup.checker.AutoBackupQpsCheck
import backup.checker.AutoBackupStartSpaceCheck
import backup.checker.ModuleListEmptyCheck
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2

/**
 * @ClassName SyncRecordChecker
 * @Description 同步记录检查
 */
class SyncRecordChecker(
    private val syncRecord: SyncStatusBean,
    backupRestoreExecutingLimitConfig: BackupRestoreLimitConfig2
) : CheckImpl() {

    init {
        // Copies the list of a new CommonChecker built with false, so the common checks run before
        // the record-specific ones.
        checkList.addAll(CommonChecker(false, backupRestoreExecutingLimitConfig).checkList)
        checkList.add(ModuleListEmptyCheck())
        //剩余空间满足要求
        checkList.add(AutoBackupStartSpaceCheck())
        //积分槽
        checkList.add(AutoBackupIntegralPointCheck(syncRecord))
        checkList.add(AutoBackupQpsCheck(syncRecord, true))
    }
}
