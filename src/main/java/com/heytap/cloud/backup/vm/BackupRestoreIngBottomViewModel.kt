/*
 * Decides, off the main thread, whether a one-key retry should be offered for a task and publishes
 * that answer together with the task. checkRetry hands the work to a worker thread.
 * shouldShowRetry derives the flag from the failed-item list and the package state. The result
 * reaches observers through retryData by postValue.
 */
package com.heytap.cloud.backup.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.util.BackupMessageUtil
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import thread.ThreadUtils

class BackupRestoreIngBottomViewModel : ViewModel() {
    private val TAG = "BackupRestoreIngBottomViewModel"

    private val retryLiveData = UnPeekLiveData<ShowRetryData>()

    val retryData: LiveData<ShowRetryData>
        get() = retryLiveData

    data class ShowRetryData(val showRetry: Boolean, val data: BackupRestoreInfo)

    private fun shouldShowRetry(info: BackupRestoreInfo): Boolean {
        val allModuleFailInfo = BackupMessageUtil.getItemCountDetail(info)
        /**
         * A single failed item whose module passes isWallpaperModule does not count as a failure.
         * For example, a failItemList of size 1 for that module gives hasAnyModuleFail false.
         */
        val onlyWallPapersError =
            allModuleFailInfo.failItemList.size == 1 && BackupRestoreModuleConfig.isWallpaperModule(allModuleFailInfo.failItemList[0].module)
        val hasAnyModuleFail = allModuleFailInfo.failItemList.isNotEmpty() && !onlyWallPapersError
        val isPkgDeleted = BackupMessageUtil.isPkgDeleted(info.moduleList)
        /**
         * Retry is offered only for restores (isBackup false) that have a counted failure and no
         * deleted package.
         */
        val showOneKeyRetry =
            !info.isBackup() && hasAnyModuleFail && !isPkgDeleted
        BackupRestoreLog.i(
            TAG,
            "onlyWallPapersError:$onlyWallPapersError hasAnyModuleFail:$hasAnyModuleFail isPkgDeleted:$isPkgDeleted showOneKeyRetry:$showOneKeyRetry"
        )
        return showOneKeyRetry
    }

    fun checkRetry(data: BackupRestoreInfo) {
        ThreadUtils.runOnWorkerThread {
            val showRetry = shouldShowRetry(data)
            retryLiveData.postValue(ShowRetryData(showRetry, data))
        }
    }
}
