/*
 * Holds the state of the backup and restore main page: the auto-backup switch, the current
 * backup/restore info, and the preference list shown below them. Reads and repository calls run on
 * a background executor, while LiveData delivery and dialogs run on the UI thread. The view state
 * is always published with postValue, so it can be updated from either thread. BackupRepository
 * builds the preference list and returns it through the constructor callback, which replaces the
 * page's preferences. A pay listener is registered when the view model is created and removed in
 * onCleared, so those two steps must stay paired.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.R

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.BackupOptions
import com.heytap.cloud.backup.bean.BackupViewState
import com.heytap.cloud.backup.preference.BackupGetInstalledAppTipsPreferenceHolder
import com.heytap.cloud.backup.repo.BackupRepository
import com.heytap.cloud.backup.util.BackupSwitchHelper
import com.heytap.cloud.backup.util.BackupUtils
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.log.BackupLogger
import com.heytap.cloud.pay.CloudPayManager
import com.heytap.cloud.pay.CloudPayResult
import com.heytap.cloud.pay.PayListener
import com.heytap.cloud.ui.preference.OCloudPreferenceViewModel
import gd.ResumeDispatcher
import logging.Logger
import hd.BackupCache
import java.lang.ref.WeakReference
import p4.PermissionCallback
import executor.ExecutorHolder
import q3.PermissionRequester
import q3.SpaceChecker
import com.heytap.cloud.commonbase.utils.NetworkUtils
import qk.SpaceAlertManager
import sc.OperationQueue
import xm.ToastHelper
import zg.CloudSyncProvider
import zg.ResultCallback
import zg.SwitchTypes

class BackupRestoreMainPreferenceViewModel(application: Application) : OCloudPreferenceViewModel(application) {

    /**
     * False only while an auto-backup switch request is in flight. Both result branches of
     * setAutoBackupSwitch set it back to true.
     */
    private var preferenceReady = true
    private val viewState = MutableLiveData<BackupViewState>()

    private val operationQueue = OperationQueue()

    /**
     * Each new preference list the repository produces is pushed into the page through
     * replacePreferences.
     */
    private val repository = BackupRepository(appContext) {
        replacePreferences(it)
    }

    fun getViewState() = viewState as LiveData<BackupViewState>

    fun isPreferenceReady() = preferenceReady

    fun getBackupInfo(): BackupOptions {
        return repository.getBackupOptions()
    }

    /**
     * Ignored until preferences have loaded at least once. The switch state comes from the last
     * posted view state, or off if none exists yet, so this path never queries the sync provider.
     */
    fun onBackupInfoChanged(newInfo: BackupRestoreInfo) {
        BackupLogger.info(TAG, "onBackupRestoreInfoChanged: ${newInfo}")
        if (preferenceMap.isEmpty()) {
            BackupLogger.info(TAG, "onBackupRestoreInfoChanged getPreferenceMap isEmpty")
            return
        }
        val isOpen = viewState.value?.isAutoBackupOn() ?: false
        updateViewState(newInfo, isOpen)
        repository.onBackupInfoChanged(newInfo, isOpen)
    }

    /**
     * The switch state is only logged here; refreshOptions runs off the UI thread without it.
     */
    fun refreshBackupOptions() {
        val isOpen = viewState.value?.isAutoBackupOn() ?: false
        BackupLogger.info(TAG, "refreshBackupOptionsPreference isOpen=${isOpen}")
        ExecutorHolder.runOnBackground {
            repository.refreshOptions()
        }
    }

    fun refreshGetInstalledAppTipsPreferenceEntity(
        fragmentManager: FragmentManager,
        tipsAction: BackupGetInstalledAppTipsPreferenceHolder.TipsAction
    ) {
        BackupLogger.info(TAG, "refreshGetInstalledAppTipsPreferenceEntity  event:${tipsAction.getType()}")
        // The ignore action clears the tips and still turns auto backup on. The start action turns
        // it on only after the permission request is accepted. A rejection just records a tracking
        // event.
        if ("ignore" == tipsAction.getType()) {
            // handle ignore event
            BackupSwitchHelper.clearTips()
            setAutoBackupAsync()
        } else {
            // handle start backup event
            PermissionRequester.request(fragmentManager, object : PermissionCallback {
                override fun onAccepted() {
                    setAutoBackupAsync()
                    BackupTrackUtil.trackGetInstalledAppPermission("backup_homepage_top_tip", true)
                }

                override fun onRejected(
                    permissionsRejected: List<String>,
                    permissionsNotAskAgain: List<String>
                ) {
                    BackupTrackUtil.trackGetInstalledAppPermission("backup_homepage_top_tip", false)
                }
            })
        }
    }

    /**
     * Reads the current info and switch state off the UI thread, then uses that one snapshot both
     * to publish the view state and to rebuild the preferences. The view state is posted from a
     * UI-thread task, while the repository refresh continues on the background thread. As a
     * result, the two can finish in either order.
     */
    fun refreshPreferencesAsync() {
        ExecutorHolder.runOnBackground {
            val info = ResumeDispatcher.currentBackupInfo()
            val isOpen = CloudSyncProvider.getInstance().isOpen(SwitchTypes.AUTO_BACKUP)
            BackupLogger.info(TAG, "refreshPreferences isOpen=${isOpen}")
            ExecutorHolder.runOnUi {
                updateViewState(info, isOpen)
            }
            repository.refreshPreferences(info, isOpen)
            BackupTrackUtil.trackBackupMainState(isOpen, info)
            BackupCache.getInstance().refresh()
            onPaySettled(false)
        }
    }

    /**
     * Defaults to turning auto backup on, which is how both tips actions call it.
     */
    fun setAutoBackupAsync(isOpen: Boolean = true) {
        ExecutorHolder.runOnBackground {
            repository.setAutoBackup(isOpen)
        }
    }

    /**
     * The context is held weakly so the pending request does not keep the activity alive;
     * checkSpaceAlertOfScene skips the alert if the context has been collected. On success with
     * the switch on, auto backup is reset and started in the background. The preferences are
     * reloaded on every success.
     */
    fun setAutoBackupSwitch(context: Context, isOpen: Boolean) {
        BackupLogger.info(TAG, "setAutoBackupSwitch isOpen=${isOpen}")
        preferenceReady = false
        val contextWeakRef = WeakReference(context)
        repository.setAutoBackupEnabled(context, isOpen, object : ResultCallback {
            override fun onSuccess() {
                BackupLogger.info(TAG, "setAutoBackupSwitch success = $isOpen")

                if (isOpen) {
                    checkSpaceAlertOfScene(contextWeakRef)
                    ExecutorHolder.runOnBackground {
                        BackupUtils.resetAutoBackup()
                        BackupUtils.startAutoBackup()
                    }
                }
                refreshPreferencesAsync()
                preferenceReady = true
            }

            override fun onFail(errorMsg: String) {
                BackupLogger.error(TAG, "setAutoBackupSwitch onFail $errorMsg")
                preferenceReady = true
            }
        })
    }

    fun onPaySettled(success: Boolean) {
    }

    /**
     * Lazy, so init and onCleared register and unregister the same listener instance.
     */
    private val payCallback by lazy {
        object : PayListener {
            override fun onPayResult(result: CloudPayResult) {
                Logger.debug(
                    TAG,
                    "onPayResult success = ${result.isSuccess()}"
                )
                if (result.isSuccess()) {
                    onPaySettled(true)
                }
            }
        }
    }

    /**
     * Runs after the property initializers above, so the repository and operation queue already
     * exist when the listener is registered.
     */
    init {
        Logger.debug(
            TAG,
            "registerPayListener"
        )
        CloudPayManager.registerPayListener(payCallback, null, null, null)
    }

    /**
     * postValue allows calls from any thread. If several posts arrive before the main thread runs,
     * LiveData delivers only the last one.
     */
    private fun updateViewState(info: BackupRestoreInfo, isOpen: Boolean) {
        BackupLogger.info(TAG, "updateViewState isOpen=${isOpen}")
        viewState.postValue(operationQueue.buildViewState(info, isOpen))
    }

    override fun onCleared() {
        super.onCleared()
        Logger.debug(
            TAG,
            "onCleared"
        )
        CloudPayManager.unregisterPayListener(payCallback)
    }

    /**
     * Two independent checks run on a background thread. The space alert appears only if an alert
     * is needed and the context, when the UI task runs, is still alive and is an
     * AppCompatActivity. The toast uses the application context, so it appears whenever the
     * network is down or cloud space is short, even after the activity is gone.
     */
    private fun checkSpaceAlertOfScene(contextWeakRef: WeakReference<Context>) {
        ExecutorHolder.runOnBackground {
            if (contextWeakRef.get() != null && BackupUtils.isSpaceAlertNeeded()) {
                Logger.info(TAG, "checkSpaceAlertOfScene checkAndShowSpaceNotEnoughForWx")
                ExecutorHolder.runOnUi {
                    (contextWeakRef.get() as? AppCompatActivity)?.let { activity ->
                        SpaceAlertManager.showAlert(
                            activity,
                            "backupTriggerWithWeChat",
                            0,
                            null
                        )
                    }
                }
            }

            val isNetConnected = NetworkUtils.isNetworkAvailable()
            val isCloudEnough = SpaceChecker.isSpaceEnough()
            ExecutorHolder.runOnUi {
                if (!isNetConnected || !isCloudEnough) {
                    ToastHelper.show(getApplication<Application>(), R.string.backup_upload_fail_msg)
                }
            }
        }
    }

    companion object {
        private const val TAG = "BackupRestoreMainPreferenceViewModel"
    }
}
