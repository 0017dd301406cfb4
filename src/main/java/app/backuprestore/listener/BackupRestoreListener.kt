/*
 * Declares the callbacks a restore run reports through: start, succeed, fail and cancel for a
 * restore info, one call per restored module, and a finish that takes no argument.
 */
package app.backuprestore.listener

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo

interface BackupRestoreListener {
    fun onRestoreStart(restoreInfo: BackupRestoreInfo)
    fun onRestoreSucceed(restoreInfo: BackupRestoreInfo)
    fun onRestoreFailed(restoreInfo: BackupRestoreInfo)
    fun onRestoreCancel(restoreInfo: BackupRestoreInfo)
    fun onRestoreFinish()
    fun onModuleRestored(moduleInfo: BackupRestoreModuleInfo)
}
