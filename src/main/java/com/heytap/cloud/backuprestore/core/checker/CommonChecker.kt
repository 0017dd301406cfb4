/*
 * Builds the general check list used for both manual and automatic runs. It holds context,
 * support, login and timing-enabled checks, then the config's limit checks, then the auto-backup
 * time, failure-time, engine-running and open-time checks. SyncRecordChecker reuses this list as
 * its starting point.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.AccountLoginCheck
import backup.checker.AutoBackupFailedTimeCheck
import backup.checker.AutoBackupTimeCheck
import backup.checker.BackupEngineRunningCheck
import backup.checker.BackupOpenTimeCheck
import backup.checker.BackupSupportCheck
import backup.checker.ContextAvailableCheck
import backup.checker.TimingBackupEnabledCheck
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2

/**
 * @ClassName CommonChecker
 * @Description 通用(手动/自动)检查
 */
class CommonChecker(
    private val manual: Boolean,
    private val backupRestoreExecutingLimitConfig: BackupRestoreLimitConfig2
) : CheckImpl() {
    init {
        // Order matters, because CheckImpl.check reports only the first failing check.
        checkList.add(ContextAvailableCheck())
        checkList.add(BackupSupportCheck())
        //是否已登录
        checkList.add(AccountLoginCheck())
        //备份开关
        checkList.add(TimingBackupEnabledCheck())
        // A null limit list adds nothing, so the fixed checks still run.
        checkList.addAll(backupRestoreExecutingLimitConfig.getCheckers() ?: mutableListOf())
        checkList.add(AutoBackupTimeCheck())
        checkList.add(AutoBackupFailedTimeCheck())
        checkList.add(BackupEngineRunningCheck())
        checkList.add(BackupOpenTimeCheck())
    }
}
