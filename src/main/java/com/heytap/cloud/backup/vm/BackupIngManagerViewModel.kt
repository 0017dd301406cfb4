/*
 * Backup-side version of BackupRestoreManagerViewModel. It answers with the BACKUP listener type,
 * reads the info cached by BackupRestoreCoreManager, records cancel-dialog clicks and acts on the
 * notification that opened the activity.
 */
package com.heytap.cloud.backup.vm

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.BackupRestoreListenerAnswerType
import com.heytap.cloud.backup.util.TokenInvalidHelper
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.pay.api.CloudPayManager
import thread.ThreadUtils

class BackupIngManagerViewModel : BackupRestoreManagerViewModel() {

    override fun getAnswerType(): BackupRestoreListenerAnswerType {
        return BackupRestoreListenerAnswerType.BACKUP
    }

    /**
     * Returns the core manager's cached info, which may be null.
     */
    override fun getBackupInfo(): BackupRestoreInfo? {
        return BackupRestoreCoreManager.getCachedInfo()
    }

    /**
     * Only sends the cancel-dialog tracking event on a worker thread, then posts true so the
     * caller knows it has run.
     */
    fun cancelBackup(isTipsExposure: Boolean, isClickDisableAutoBackup: Boolean, backupRestoreCode: BackupRestoreCode?, clk: String) : LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        ThreadUtils.submit {
            BackupTrackUtil.trackBackupCancelDialogBtn(isTipsExposure, isClickDisableAutoBackup, backupRestoreCode, clk)
            liveData.postValue(true)
        }
        return liveData
    }

    /**
     * Runs the parent's intent handling first, then tracks and acts on the notification type
     * extra. A missing extra reads as 0 and matches neither branch.
     */
    override fun loadFromIntent(activity: AppCompatActivity) {
        super.loadFromIntent(activity)
        val intent = activity.intent
        val notificationType = intent.getIntExtra("extra_notification_type", 0)
        BackupTrackUtil.trackNotificationClick(notificationType)
        when (notificationType) {
            // Opens the payment web page from this activity.
            208 -> CloudPayManager.jumpToPayWebUrl(activity, "BackupRestoreManagerViewModel")

            // Shows the token-invalid toast and dialog.
            109 -> {
                BackupRestoreLog.d("BackupRestoreManagerViewModel", "refresh old token")
                TokenInvalidHelper.showTokenInvalidToastAndDialog(true, false)
            }

            else -> {}
        }
    }
}
