/*
 * Handles the restore side's single operation, queryStatus. Despite its name, it resets every
 * failed sync item of a sub module to the default state. It does this through the lazily obtained
 * SystemAppDao, passing BackupRestoreCode.SUCCESS. The number of updated rows is logged at debug
 * level and returned, for example 0 when no item had failed.
 */
package com.heytap.cloud.backuprestore.module.systemapp.repository.impl

import app.backup.systemapp.SystemAppStatusProvider
import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class SystemAppRestoreRepository : SystemAppStatusProvider {
    /**
     * Fetched on the first queryStatus call, so creating this class does not open the database.
     */
    private val dao: SystemAppDao by lazy {
        BackupDatabaseHelper.systemAppDao()
    }

    // Resets all failed sync items of the sub module to their default state
    override fun queryStatus(subModule: String): Int {
        val updateResult = dao.resetAllSyncFailToDefault(
            subModule,
            BackupRestoreCode.SUCCESS
        )
        BackupRestoreLog.delegate.debug(
            TAG,
            "resetAllSyncFailToDefault.subModule= $subModule updateResult = $updateResult"
        )
        return updateResult
    }

    companion object {
        private const val TAG = "SystemAppRestoreRepository"
    }
}
