/*
 * Creates THIRD_APK-type tasks from the modules the base class kept for this type, one per module
 * in input order. Backup uses ThirdAppsBackupTask, and restore uses the ThirdAppRestoreTask from
 * the task.thirdapp package. Each task gets the context, the module's name and a new list holding
 * only that module.
 */
package com.heytap.cloud.backuprestore.helper.taskcreator

import android.content.Context
import backup.module2.ThirdAppsBackupTask
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import task.thirdapp.ThirdAppRestoreTask

class ThirdApkTaskCreator : BackupRestoreTaskCreatorAbs(BackupRestoreType.THIRD_APK) {

    override fun createSyncTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        // One backup task per module; an empty list gives no tasks.
        moduleList.forEach { moduleInfo ->
            taskList.add(ThirdAppsBackupTask(context, moduleInfo.module, mutableListOf(moduleInfo)))
        }
        return taskList
    }

    override fun createRecoverTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        // Restore builds one task per module in the same way, each with its own list.
        moduleList.forEach { moduleInfo ->
            taskList.add(ThirdAppRestoreTask(context, moduleInfo.module, mutableListOf(moduleInfo)))
        }
        return taskList
    }
}
