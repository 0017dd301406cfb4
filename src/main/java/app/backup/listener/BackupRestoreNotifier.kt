/*
 * Turns backup/restore lifecycle events into notifications sent through BackupNotificationManager.
 * Prepare, start, complete, cancel, pause and module-status events go through one private helper,
 * which logs the info and wraps it in a task notification, adding the module info when there is
 * one. Failure and sync-finished events are ignored. Resume clears the backup notification instead
 * of sending one. Check failures send an error notification built from the failing code.
 */
package app.backup.listener

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backup.notification.bean.BackupRestoreErrorInfo
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo
import com.heytap.cloud.backuprestore.BackupRestoreListener
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.notification.scene.BackupNotificationManager

class BackupRestoreNotifier : BackupRestoreListener {

    companion object {
        private const val TAG = "BackupRestoreNotificationListener"
    }

    private fun dispatchNotification(brInfo: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo? = null) {
        BackupRestoreLog.warn(TAG, "brInfo:$brInfo")
        // Only infos with a non-empty packageID produce a notification; other infos are logged and
        // then dropped.
        if (brInfo.packageID.isNotEmpty()) {
            BackupNotificationManager.getInstance().dispatchNotification(BackupRestoreTaskInfo(brInfo, moduleInfo))
        }
    }

    override fun onPrepare(brInfo: BackupRestoreInfo) {
        dispatchNotification(brInfo)
    }

    override fun onStart(brInfo: BackupRestoreInfo) {
        dispatchNotification(brInfo)
    }

    override fun onFailed(brInfo: BackupRestoreInfo) {
        // 不做处理
    }

    override fun onComplete(brInfo: BackupRestoreInfo) {
        dispatchNotification(brInfo)
    }

    override fun onSyncFinished(brInfo: BackupRestoreInfo) {
        // 不做处理
    }

    override fun onCancel(brInfo: BackupRestoreInfo?) {
        // A null info on cancel is neither logged nor notified.
        brInfo?.let { dispatchNotification(it) }
    }

    override fun onPause(brInfo: BackupRestoreInfo) {
        dispatchNotification(brInfo)
    }

    override fun onResume(brInfo: BackupRestoreInfo?) {
        BackupNotificationManager.getInstance().clearBackupNotification()
    }

    override fun onModuleStatusChanged(brInfo: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        dispatchNotification(brInfo, moduleInfo)
    }

    override fun onCheckFailed(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {
        // This path skips the packageID check that the helper applies, so a check failure notifies
        // even when the info has no package ID.
        BackupNotificationManager.getInstance().dispatchNotification(BackupRestoreErrorInfo(brInfo, checkFailError))
    }

}
