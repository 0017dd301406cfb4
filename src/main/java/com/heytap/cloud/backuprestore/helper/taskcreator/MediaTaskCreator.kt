/*
 * Creates MEDIA-type backup and restore tasks from modules the base class has already filtered,
 * one task per module in input order. Each task gets the context, the module's name and a new list
 * holding only that module's info, so no two tasks share a list.
 */
package com.heytap.cloud.backuprestore.helper.taskcreator

import android.content.Context
import app.media.backup.MediaBackupTask
import app.media.restore.MediaRestoreTask
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType

class MediaTaskCreator : BackupRestoreTaskCreatorAbs(BackupRestoreType.MEDIA) {

    override fun createSyncTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        moduleList.forEach {
            // One backup task per module; an empty module list gives an empty task list.
            taskList.add(MediaBackupTask(context, it.module, mutableListOf(it)))
        }
        return taskList
    }

    override fun createRecoverTasks(
        context: Context,
        moduleList: List<BackupRestoreModuleInfo>,
        syncRecord: SyncStatusBean
    ): List<BaseBackupTask> {
        val taskList: MutableList<BaseBackupTask> = mutableListOf()
        moduleList.forEach {
            // Restore follows the same one-to-one pattern, with a fresh single-element list for
            // each task.
            taskList.add(MediaRestoreTask(context, it.module, mutableListOf(it)))
        }
        return taskList
    }
}
