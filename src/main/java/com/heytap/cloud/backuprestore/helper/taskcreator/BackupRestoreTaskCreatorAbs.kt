/*
 * Base for the per-type task creators. createTaskList keeps only the modules whose configured
 * module type matches the type given to the constructor, and logs both the full and the kept
 * module names. It then passes the kept list to the backup hook or the restore hook, according to
 * isBackup. Subclasses therefore only ever see modules of their own type.
 */
package com.heytap.cloud.backuprestore.helper.taskcreator

import android.content.Context
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

/**
 * 多种场景任务工厂抽象
 * 根据不同场景生产场景Task
 */
abstract class BackupRestoreTaskCreatorAbs(private val moduleType: BackupRestoreType) :
    TaskCreator {

    private val tag = "BackupRestoreTaskCreatorAbs"

    override fun createTaskList(
        context: Context,
        isBackup: Boolean,
        syncRecord: SyncStatusBean,
        moduleList: List<BackupRestoreModuleInfo>
    ): List<BaseBackupTask> {
        // Filtering keeps the input order; when no module matches, the hook gets an empty list.
        val backupRestoreModuleInfoList: MutableList<BackupRestoreModuleInfo> =
            moduleList.filter { it.moduleConfig.moduleType == moduleType.type }.toMutableList()
        BackupRestoreLog.d(
            tag,
            "createBackupTaskListByModuleList all module list=${moduleList.joinToString { it.module }}" +
                    ", current module list=${backupRestoreModuleInfoList.joinToString { it.module}}"
        )
        // True builds backup (sync) tasks and false builds restore tasks; the same sync record
        // goes to either one.
        return if (isBackup) {
            createSyncTasks(context, backupRestoreModuleInfoList, syncRecord)
        } else {
            createRecoverTasks(context, backupRestoreModuleInfoList, syncRecord)
        }
    }

    abstract fun createSyncTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask>

    abstract fun createRecoverTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask>
}
