/*
 * Computes two flags on AsyncTaskRunner: whether to show the backup-all WeChat guide and whether
 * to show the homepage WeChat dialog. It publishes each flag through its own LiveData. The first
 * query runs on creation, and refreshWxGuide can be called again to recompute both flags.
 */
package com.heytap.cloud.backup.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.cloud.base.commonsdk.livedata.UnPeekLiveData
import com.heytap.cloud.backup.util.BackupWxGuideHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import executor.AsyncTaskRunner

/**
 * 微信引导dialog管理
 *
 */
class BrWxGuideViewModel : ViewModel() {
    private val backupAllWxGuide = UnPeekLiveData<Boolean>()
    private val homepageWxGuide = UnPeekLiveData<Boolean>()

    init {
        refreshWxGuide()
    }

    fun getHomepageWxGuide(): LiveData<Boolean> {
        return homepageWxGuide
    }

    /**
     * Each call starts a new background query; results arrive through the LiveData getters, not a
     * return value.
     */
    fun refreshWxGuide() {
        AsyncTaskRunner.execute { queryWxGuideState() }
    }

    fun getBackupAllWxGuide(): LiveData<Boolean> {
        return backupAllWxGuide
    }

    private fun queryWxGuideState() {
        val backupAllWxDialogGuide = BackupWxGuideHelper.shouldShowBackupAllWxGuide()
        BackupRestoreLog.i(TAG, "refreshWxGuide backupAllWxDialogGuide=$backupAllWxDialogGuide")
        // Posts only when the computed flag differs from the held value. Both LiveData start with
        // no value, so the first result always posts: null differs from false as well as true.
        if (backupAllWxGuide.value != backupAllWxDialogGuide) {
            backupAllWxGuide.postValue(backupAllWxDialogGuide)
        }

        //首页微信引导弹窗
        val showHomepageWxDialog = BackupWxGuideHelper.shouldShowHomepageWxDialog()
        BackupRestoreLog.i(TAG, "refreshWxGuide showHomepageWxDialog=$showHomepageWxDialog")
        // Same rule as above, applied independently, so one flag can change without re-notifying
        // observers of the other.
        if (homepageWxGuide.value != showHomepageWxDialog) {
            homepageWxGuide.postValue(showHomepageWxDialog)
        }
    }


    companion object {
        private const val TAG = "BrWxGuideViewModel"
    }
}
