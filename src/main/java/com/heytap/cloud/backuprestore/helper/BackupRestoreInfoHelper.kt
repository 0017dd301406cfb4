/*
 * Turns a stored sync status record into a BackupRestoreInfo snapshot for the rest of the backup
 * and restore flow. The latest record comes from SyncStatusRepository, and its module entries are
 * resolved through ModuleRecordRepository, either one by one by module name or all at once by
 * package id. A separate overload builds the same snapshot from backup tasks that already exist,
 * without touching the database. The extra-info variant adds BackupRestoreExtraInfo on top of the
 * database route. Methods marked WorkerThread read the database and must stay off the main thread.
 */
package com.heytap.cloud.backuprestore.helper

import androidx.annotation.WorkerThread
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtraInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.db.SyncStatusRepository
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class BackupRestoreInfoHelper {

    companion object {
        const val TAG = "BackupRestoreTaskHelper"
    }

    @WorkerThread
    fun loadLatestBackupRestoreInfo(): BackupRestoreInfo? {
        // Null when no record is stored, and the method then returns null without building
        // anything.
        val dbRecord = SyncStatusRepository.getUniqueRecord()
        return dbRecord?.run {
            createBackupRestoreInfo(this)
        }
    }

    @WorkerThread
    fun createBackupRestoreInfo(dbRecord: SyncStatusBean): BackupRestoreInfo {
        // With no package id, the record's own syncModules names are looked up one by one; with a
        // package id, every module record saved under that package is fetched in one call. Only
        // the package-id branch can leave the list null.
        val moduleList: MutableList<BackupRestoreModuleInfo>? =
            if (dbRecord.packageId.isNullOrEmpty()) {
                val moduleList = mutableListOf<BackupRestoreModuleInfo>()
                for (syncModule in dbRecord.syncModules) {
                    val moduleRecord =
                        ModuleRecordRepository.getInstance().getModuleRecord(
                            dbRecord.isBackup,
                            syncModule
                        )
                    // Names with no stored module record are dropped, so the list can be shorter
                    // than syncModules; for example, three names with one missing record give two
                    // entries.
                    moduleRecord?.run {
                        moduleList.add(moduleRecord)
                    }
                }
                moduleList
            } else {
                ModuleRecordRepository.getInstance()
                    .getModuleRecords(dbRecord.isBackup, dbRecord.packageId)
            }
        BackupRestoreLog.i(TAG,
            "createBackupRestoreInfo by db:package id= ${dbRecord.packageId},db record module list=${dbRecord.syncModules}," +
                    "module list=${moduleList?.joinToString(transform = { it.module })}")

        return BackupRestoreInfo().apply {
            backup = dbRecord.isBackup
            // The old-version flag is copied only for restores; for backups it keeps whatever
            // default BackupRestoreInfo sets.
            if (!dbRecord.isBackup) {
                isFromOldVersion = dbRecord.isFromOldVersionBackup
            }
            isManual = dbRecord.isManual
            status = dbRecord.status
            taskError = dbRecord.errorCode
            this.moduleList = moduleList
            packageID = dbRecord.packageId
            packageName = dbRecord.packageName
            deviceSn = dbRecord.deviceSn
            isForce = dbRecord.isForce
            ssoid = dbRecord.ssoid
        }
    }

    @WorkerThread
    fun createBackupRestoreInfoWithExtra(
        dbRecord: SyncStatusBean,
        brExtraInfo: BackupRestoreExtraInfo
    ): BackupRestoreInfo {
        // Delegates so both routes share one field mapping; the extra info is attached only after
        // the database lookups have finished.
        return createBackupRestoreInfo(dbRecord).apply {
            extraInfo = brExtraInfo
        }
    }

    fun createBackupRestoreInfo(dbRecord: SyncStatusBean,backupTaskList:List<BaseBackupTask>): BackupRestoreInfo {
        // Modules are taken from the tasks in task order by flattening each task's moduleList,
        // instead of being read from ModuleRecordRepository.
        val moduleList = mutableListOf<BackupRestoreModuleInfo>()
        val moduleNames = mutableListOf<String>()
        var totalSize = 0L
        backupTaskList.forEach {
            it.moduleList.forEach { module ->
                moduleList.add(module)
                moduleNames.add(module.module)
                totalSize += module.completeSize
            }
        }

        return BackupRestoreInfo().apply {
            backup = dbRecord.isBackup
            if (!dbRecord.isBackup) {
                isFromOldVersion = dbRecord.isFromOldVersionBackup
            }
            isManual = dbRecord.isManual
            status = dbRecord.status
            taskError = dbRecord.errorCode
            this.moduleList = moduleList
            packageID = dbRecord.packageId
            packageName = dbRecord.packageName
            deviceSn = dbRecord.deviceSn
            ssoid = dbRecord.ssoid
        }.also {
            BackupRestoreLog.w(TAG, "createBackupRestoreInfo2 moduleList: ${moduleList.joinToString(transform = { it.module })}")
        }
    }
}
