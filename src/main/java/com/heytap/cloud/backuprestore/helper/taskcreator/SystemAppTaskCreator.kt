/*
 * Creates SYSTEM-type tasks from the modules the base class kept for this type, one task per
 * module in input order. A sync request gives SystemAppBackupTask instances and a recover request
 * gives SystemAppRestoreTask instances. Each task gets the context, the module's name and its own
 * single-element module list.
 */
package com.heytap.cloud.backuprestore.helper.taskcreator

import android.content.Context
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.module.systemapp.backup.SystemAppBackupTask
import com.heytap.cloud.backuprestore.module.systemapp.restore.SystemAppRestoreTask

class SystemAppTaskCreator : BackupRestoreTaskCreatorAbs(BackupRestoreType.SYSTEM) {

    override fun createSyncTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        // Each module info becomes exactly one backup task, so three modules give three tasks.
        moduleList.forEach { moduleInfo ->
            taskList.add(SystemAppBackupTask(context, moduleInfo.module, mutableListOf(moduleInfo)))
        }
        return taskList
    }

    override fun createRecoverTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        // Restore mirrors backup: one task per module, with an empty input giving an empty list.
        moduleList.forEach { moduleInfo ->
            taskList.add(SystemAppRestoreTask(context, moduleInfo.module, mutableListOf(moduleInfo)))
        }
        return taskList
    }
}
