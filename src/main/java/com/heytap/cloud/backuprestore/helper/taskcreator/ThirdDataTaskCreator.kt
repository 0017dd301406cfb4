/*
 * Creates THIRD_DATA-type tasks from the modules the base class kept for this type, one per module
 * in input order. Restore uses thirdapp.restore2.ThirdAppRestoreTask under the alias
 * ThirdDataRestoreTask. That class differs from the same-named one that ThirdApkTaskCreator uses.
 */
package com.heytap.cloud.backuprestore.helper.taskcreator

import android.content.Context
import backup.task.BaseBackupTask
import backup.thirdapp3.ThirdDataBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import thirdapp.restore2.ThirdAppRestoreTask as ThirdDataRestoreTask

class ThirdDataTaskCreator : BackupRestoreTaskCreatorAbs(BackupRestoreType.THIRD_DATA) {

    override fun createSyncTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        // One ThirdDataBackupTask per module, each given a single-element list of its own module
        // info.
        moduleList.forEach { moduleInfo ->
            taskList.add(ThirdDataBackupTask(context, moduleInfo.module, mutableListOf(moduleInfo)))
        }
        return taskList
    }

    override fun createRecoverTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        // The alias resolves to the restore2 class, so changing the import changes which restore
        // task is built.
        moduleList.forEach { moduleInfo ->
            taskList.add(ThirdDataRestoreTask(context, moduleInfo.module, mutableListOf(moduleInfo)))
        }
        return taskList
    }
}
