/*
 * Decides whether a backup/restore module has finished by comparing its transformType with the
 * status of ModuleStatus.COMPLETE; public isComplete delegates to the private check.
 */
package com.cloud.base.commonsdk.backup.util

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus

/**
 * 模块是否已完成
 */
fun isComplete(moduleInfo: BackupRestoreModuleInfo): Boolean {
    return isModuleComplete(moduleInfo)
}

private fun isModuleComplete(moduleInfo: BackupRestoreModuleInfo): Boolean {
    val status = moduleInfo.transformType
    return status == ModuleStatus.COMPLETE.status
}
