/*
 * Returns the layout prepare operation when taskName is exactly "full_sys_app_layout", and the BR
 * prepare operation for any other task name.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.content.Context
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import backup.prepare.ModulePrepareOperate

object SystemAppBackupPrepareFactory {

    fun createOperate(
        context: Context, taskName: String,
        list: List<BackupRestoreModuleInfo>
    ): ModulePrepareOperate {
        if (taskName == "full_sys_app_layout") {
            return SystemAppBackupPrepareLayoutOperate(context, taskName, list)
        }

        return SystemAppBackupPrepareBrOperate(context, taskName, list)
    }
}
