/*
 * Keeps a LiveData card model of the current backup or restore state for the UI. The card starts
 * as the enable prompt. BackupPromptTransform rebuilds it on a worker thread after each listener
 * callback that calls postCardRefresh and after any change of the timing_backup_enabled switch.
 * Core callbacks arrive only between registerListener and unregisterListener, which the owner must
 * call. The switch observer is added in init and removed in onCleared. Failed environment checks
 * of manual runs are also published through checkFailLiveData.
 */
package com.heytap.cloud.backup.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.backup.state2.BackupPromptTransform
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.BackupRestoreListener
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchChangeObserver
import peldavan.SwitchManager
import thread.ThreadUtils

class BackupRestoreCardViewModel(application: Application) : CloudAccountViewModel(application),
    BackupRestoreListener {

    companion object {
        private const val TAG = "BackupRestoreCardViewModel"
    }

    private val cardLiveData = MediatorLiveData<BackupRestoreCardInfo>()
    private val cardBuilder = BackupPromptTransform()
    private val checkFailLiveData = UnPeekLiveData<Pair<BackupRestoreInfo, BackupRestoreCode>>()
    private val timingBackupEnabledKey = "timing_backup_enabled"
    private val switchListener = object : SwitchChangeObserver {
        override fun onSwitchChanged(peldaVan: PeldaVan, enabled: Boolean) {
            postCardRefresh()
        }
    }

    /**
     * setValue here needs the main thread, so this view model must be built there; later updates
     * use postValue.
     */
    init {
        val enablePrompt = cardBuilder.buildEnablePrompt()
        cardLiveData.value = enablePrompt
        // Undone in onCleared with the same key and listener.
        SwitchManager.getInstance().addMelbeTec(timingBackupEnabledKey, switchListener)
    }

    /**
     * The default is read when the call is made, on the caller's thread, while the transform runs
     * later on a worker.
     */
    fun postCardRefresh(brInfo: BackupRestoreInfo? = BackupRestoreCoreManager.getBackupRestoreInfo()) {
        ThreadUtils.execute {
            BackupRestoreLog.i(TAG, "refresh $brInfo")
            val cardInfo = cardBuilder.transform(brInfo, false)
            cardLiveData.postValue(cardInfo)
        }
    }

    override fun onStart(brInfo: BackupRestoreInfo) {
        postCardRefresh()
    }

    /**
     * Uses the info delivered with the pause rather than the core manager's current info.
     */
    override fun onPause(brInfo: BackupRestoreInfo) {
        postCardRefresh(brInfo)
    }

    override fun onResume(brInfo: BackupRestoreInfo?) {
        // Takes the currentInfo default.
        postCardRefresh()
    }

    override fun onCancel(brInfo: BackupRestoreInfo?) {
        postCardRefresh()
    }

    override fun onComplete(brInfo: BackupRestoreInfo) {
        postCardRefresh()
    }

    override fun onFailed(brInfo: BackupRestoreInfo) {

    }

    override fun onPrepare(brInfo: BackupRestoreInfo) {
        postCardRefresh()
    }

    override fun onModuleStatusChanged(brInfo: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        postCardRefresh()
    }

    fun getCardLiveData(): LiveData<BackupRestoreCardInfo> {
        return cardLiveData
    }

    /**
     * Auto backups are ignored here, with no refresh and no failure event. Manual runs refresh the
     * card and post the info and error code as a pair.
     */
    override fun onCheckFailed(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {
        if (brInfo.isAutoBackup()) {
            BackupRestoreLog.d(TAG, "onCheckEnvFailed but is auto backup")
            return
        }
        postCardRefresh()
        checkFailLiveData.postValue(Pair(brInfo, checkFailError))
    }

    fun getCheckFailLiveData(): UnPeekLiveData<Pair<BackupRestoreInfo, BackupRestoreCode>> {
        return checkFailLiveData
    }

    fun registerListener() {
        BackupRestoreCoreManager.registerBackupListener(this)
    }

    fun unregisterListener() {
        BackupRestoreCoreManager.unRegisterBackupListener(this)
    }

    override fun onSyncFinished(brInfo: BackupRestoreInfo) {
        postCardRefresh()
    }

    /**
     * Removes only the switch observer added in init; core listener removal is left to
     * unregisterListener.
     */
    override fun onCleared() {
        super.onCleared()
        SwitchManager.getInstance().removeMelbeTec(timingBackupEnabledKey, switchListener)
    }
}
