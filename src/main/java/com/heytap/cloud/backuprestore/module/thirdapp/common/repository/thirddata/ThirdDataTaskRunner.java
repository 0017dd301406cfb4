/*
 * Runs the task inside a database transaction of the THIRD_DATA backup type for the given module,
 * through BackupDbTransactionManager.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata;

import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType;
import com.cloud.base.commonsdk.backup.util.BackupDbTransactionManager;

public class ThirdDataTaskRunner {
    public static void runTask(String module, Runnable task) {
        BackupDbTransactionManager.runInDbTransaction(BackupRestoreType.THIRD_DATA, module, task);
    }
}
