/*
 * Gives an open, no-op implementation of every BackupRestoreListener callback. Subclasses can
 * override only the events they care about instead of implementing all ten.
 */
package com.heytap.cloud.backuprestore

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

open class EmptyBackupRestoreListener : BackupRestoreListener {
    override fun onStart(brInfo: BackupRestoreInfo) {}

    override fun onComplete(brInfo: BackupRestoreInfo) {}

    override fun onCancel(brInfo: BackupRestoreInfo?) {}

    override fun onPause(brInfo: BackupRestoreInfo) {}

    /**
     * The parameter is named info here but brInfo in the interface. Named arguments therefore
     * depend on the static type used at the call site.
     */
    override fun onResume(info: BackupRestoreInfo?) {}

    override fun onFailed(brInfo: BackupRestoreInfo) {}

    override fun onModuleStatusChanged(
            brInfo: BackupRestoreInfo,
            moduleInfo: BackupRestoreModuleInfo
    ) {
    }

    override fun onPrepare(brInfo: BackupRestoreInfo) {}

    override fun onCheckFailed(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {}

    override fun onSyncFinished(brInfo: BackupRestoreInfo) {}
}
