/*
 * Runs a system-app backup in two stages over the task's module list. registerPrepareCallback
 * builds a prepare operation from SystemAppBackupPrepareFactory and starts it with pkgID.
 * registerSyncCallback then builds a SystemAppBackupOperate and executes it. Both operations are
 * kept in fields so that onCancel and onPause can forward to whichever one exists. Before the
 * register calls run, both fields are null and those hooks only log.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.content.Context
import backup.task.BaseBackupTask
import compat2.UploadSyncExtended
import compat2.UploadSyncLegacy
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.prepare.ModulePrepareOperate

/**
 * BREngine 系统应用备份任务
 */
open class SystemAppBackupTask(
    context: Context, taskName: String, list: List<BackupRestoreModuleInfo>
) : BaseBackupTask(context, taskName, list) {

    /**
     * The task name is part of the tag, so log lines from several tasks can be told apart.
     */
    override val logTag2: String
        get() = "SystemAppBackupTask.$taskName"

    private var prepareTask: ModulePrepareOperate? = null
    private var backupExecutor: SystemAppBackupOperate? = null

    override fun onCancel() {
        BackupRestoreLog.debug(logTag2, "onCancel")
        prepareTask?.onPrepareStart()
        backupExecutor?.onStart()
    }

    override fun onPause() {
        BackupRestoreLog.debug(logTag2, "onPause")
        prepareTask?.let { it.cleanup() }
        backupExecutor?.let { it.onFinish() }
    }

    override fun onBeforeRun() {
    }

    override fun registerPrepareCallback(callBack: UploadSyncLegacy) {
        BackupRestoreLog.debug(
            logTag2,
            "prepareData..moduleList=${moduleList.joinToString(",")}"
        )
        val prepareTask =
            SystemAppBackupPrepareFactory.createOperate(context, taskName, moduleList)
        // Stored before prepare is called, so a cancel or pause arriving while prepare runs can
        // already reach this operation.
        this.prepareTask = prepareTask
        prepareTask!!.prepare(pkgID, callBack)
    }

    override fun registerSyncCallback(callBack: UploadSyncExtended) {
        // Assigned here rather than in the constructor, so backupExecutor stays null until the
        // sync stage starts.
        backupExecutor = SystemAppBackupOperate(context, taskName, moduleList)
        backupExecutor!!.doExecute(pkgID, callBack)
    }
}
