package com.heytap.cloud.backuprestore.helper.taskcreator

import android.content.Context
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean

/**
 * Builds the backup or restore task list for one scene. Each implementation picks out which
 * entries of moduleList it handles.
 */
interface TaskCreator {
    /**
     * 根据场景创建任务列表
     * @param context 上下文
     * @param isBackup 是否是备份，true 备份，false 还原
     * @param syncRecord 同步记录
     * @param moduleList 模块列表
     * @return 任务列表
     */
    fun createTaskList(
        context: Context,
        isBackup: Boolean,
        syncRecord: SyncStatusBean,
        moduleList: List<BackupRestoreModuleInfo>
    ): List<BaseBackupTask>
}
