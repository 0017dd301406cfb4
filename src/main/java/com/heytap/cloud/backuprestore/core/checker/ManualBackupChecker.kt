/*
 * Builds a shorter list for manual runs: context, support, login, then the config's limit checks,
 * then engine-running. It has none of the timing or auto-backup time checks.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.AccountLoginCheck
import backup.checker.BackupEngineRunningCheck
import backup.checker.BackupSupportCheck
import backup.checker.ContextAvailableCheck
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2

class ManualBackupChecker(manual: Boolean, backupRestoreExecutingLimitConfig: BackupRestoreLimitConfig2) : CheckImpl() {
    private val tag = "ManualBackupChecker"

    init {
        checkList.add(ContextAvailableCheck())
        checkList.add(BackupSupportCheck())
        checkList.add(AccountLoginCheck())
        // Limit checks run after login and before the engine-running check.
        checkList.addAll(backupRestoreExecutingLimitConfig.getCheckers())
        checkList.add(BackupEngineRunningCheck())
    }
}
