/*
 * Adapts the backup manager view model for the main page: it answers every listener event type and
 * falls back to the core's cached info. startManualBackup routes by the core's current task. When
 * no task exists, it registers a one-shot listener whose onPrepare unregisters itself and signals
 * refreshLiveData. refreshBackupRestore pushes the current info, or null, to the inherited brInfo
 * stream.
 */
package com.heytap.cloud.backup.vm

import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloud.backup.bean.BackupRestoreListenerAnswerType
import com.heytap.cloud.backup.bean.PreBackupData
import com.heytap.cloud.backup.util.BackupRestoreJumpHelper
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.BackupRestoreOperator
import com.heytap.cloud.backuprestore.EmptyBackupRestoreListener
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnPeekLiveData

class BackupRestoreMainManagerViewModel : BackupRestoreManagerViewModel() {

    private val refreshLiveData = UnPeekLiveData<Any>()
    private val extraLiveData = UnPeekLiveData<Any>()

    /**
     * Carries codes that stop a manual backup from starting, such as the one posted while an auto
     * backup is still in its check step.
     */
    private val errorCodeLiveData = UnPeekLiveData<BackupRestoreCode>()

    fun getErrorCodeLiveData(): UnPeekLiveData<BackupRestoreCode> {
        return errorCodeLiveData
    }

    fun getRefreshLiveData(): UnPeekLiveData<Any> {
        return refreshLiveData
    }

    override fun getAnswerType(): BackupRestoreListenerAnswerType {
        return BackupRestoreListenerAnswerType.ALL
    }

    override fun getBackupInfo() = BackupRestoreCoreManager.getCachedInfo()

    /**
     * Replaces the base class's intent handling (entrance check, core init, loading flags) and
     * only republishes the current info.
     */
    override fun loadFromIntent(activity: AppCompatActivity) {
        refreshBackupRestore()
    }

    fun startManualBackup(activity: AppCompatActivity, preBackupData: PreBackupData) {
        BackupRestoreLog.d("BackupRestoreManagerViewModel", "manualBackup")
        val coreManager = BackupRestoreCoreManager
        // With an existing task, an auto backup still checking posts an error and stops, any other
        // backup is resumed, and a restore opens the backup/restore page. With no task at all, a
        // new backup starts with the space from preBackupData.
        coreManager.getBackupRestoreInfo()?.let {
            if (it.isBackup()) {
                if (it.isAutoBackup()
                    && it.status == OperateStatus.CHECK_ING.status
                    && coreManager.isAutoBackupChecking()
                ) {
                    BackupRestoreLog.d("BackupRestoreManagerViewModel", "manualBackup but auto backup check ing")
                    errorCodeLiveData.postValue(BackupRestoreCode.CREATOR.autoBackupCheckingCode())
                    return
                }
                BackupRestoreOperator.resumeBackup(activity, 3)
            } else {
                BackupRestoreJumpHelper.jumpToBackupRestorePage(activity, it)
            }
        } ?: kotlin.run {
            // Registered before newBackup so that the new task's onPrepare reaches resultListener,
            // which then removes itself.
            registerStatusListener()
            BackupRestoreOperator.newBackup(
                activity,
                preBackupData.getBackupRequireSpace()
            )
        }
    }

    fun refreshBackupRestore() {
        getCurrentInfo()?.let {
            getBrInfoLiveData().postValue(it)
        } ?: kotlin.run {
            BackupRestoreLog.e(
                "BackupRestoreManagerViewModel",
                "refreshBackupRestore but brInfo is null"
            )
            // Posting null still notifies observers when no task exists.
            getBrInfoLiveData().postValue(null)
        }
    }

    private val resultListener = object : EmptyBackupRestoreListener() {
        override fun onPrepare(brInfo: BackupRestoreInfo) {
            super.onPrepare(brInfo)
            unregisterStatusListener()
            // A fresh Any() is posted on every prepare, so observers treat it as a bare signal.
            refreshLiveData.postValue(Any())
        }
    }

    fun registerStatusListener() {
        BackupRestoreCoreManager.registerBackupListener(resultListener)
    }

    fun unregisterStatusListener() {
        BackupRestoreCoreManager.unRegisterBackupListener(resultListener)
    }
}
