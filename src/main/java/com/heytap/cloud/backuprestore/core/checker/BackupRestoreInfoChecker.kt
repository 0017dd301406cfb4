/*
 * Assembles an ordered check list for a non-manual request. Because CheckImpl.check stops at the
 * first non-success, this order decides which failure is reported. When packageID is empty, the
 * timing-enabled and open-time checks are added as well, which makes the list match
 * CommonChecker's.
 */
package com.heytap.cloud.backuprestore.core.checker

import android.text.TextUtils
import backup.checker.AccountLoginCheck
import backup.checker.AutoBackupFailedTimeCheck
import backup.checker.AutoBackupTimeCheck
import backup.checker.BackupEngineRunningCheck
import backup.checker.BackupOpenTimeCheck
import backup.checker.BackupSupportCheck
import backup.checker.ContextAvailableCheck
import backup.checker.TimingBackupEnabledCheck
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2

/**
 *@ClassName BackupRestoreInfoChecker
 *@Description 根据备份恢复请求进行处理
 */
class BackupRestoreInfoChecker(
    brInfo: BackupRestoreInfo,
    backupRestoreExecutingLimitConfig: BackupRestoreLimitConfig2
) : CheckImpl() {

    init {
        checkList.add(ContextAvailableCheck())
        checkList.add(BackupSupportCheck())
        checkList.add(AccountLoginCheck())
        // With a package ID, both TimingBackupEnabledCheck and BackupOpenTimeCheck are left out.
        if (TextUtils.isEmpty(brInfo.packageID)) {
            //未指定包名时
            checkList.add(TimingBackupEnabledCheck())
        }
        // A null list from the limit config adds no checks.
        checkList.addAll(backupRestoreExecutingLimitConfig.getCheckers() ?: mutableListOf())
        checkList.add(AutoBackupTimeCheck())
        checkList.add(AutoBackupFailedTimeCheck())
        checkList.add(BackupEngineRunningCheck())
        //未指定包名时
        if (TextUtils.isEmpty(brInfo.packageID)) {
            checkList.add(BackupOpenTimeCheck())
        }
    }
}
