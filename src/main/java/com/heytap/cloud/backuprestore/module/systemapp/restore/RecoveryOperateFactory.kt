/*
 * Picks the recovery operation for a task by name: the layout task name gets the layout-specific
 * operation, and every other name falls back to the BR-SDK-based operation with the same
 * arguments.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.content.Context
import backup.prepare.ModuleTransferOperate
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo

object RecoveryOperateFactory {

    fun createOperate(context: Context, taskName: String, moduleList: List<BackupRestoreModuleInfo>): ModuleTransferOperate {
        return when (taskName) {
            "full_sys_app_layout" -> {
                SystemAppRecoveryLayoutOperate(context, taskName, moduleList)
            }

            else -> {
                SystemAppRecoveryBrSdkOperate(context, taskName, moduleList)
            }
        }
    }
}
