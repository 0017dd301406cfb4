/*
 * Connects the backup core to a backup/restore page: it loads the current task info, splits core
 * listener events into separate LiveData streams, and builds the page's preference list.
 * Subclasses supply getBackupInfo as a fallback when the core has no live task, and getAnswerType,
 * which filters events through InterruptibleBackupRestoreListener. Pages pair registerListener
 * with unregisterListener, pass task changes to onInfoChanged, and observe itemsData for the list
 * built on a worker thread. hasTip is shared by loadFromIntent, setHasTip and buildItems and
 * decides whether a footer is added.
 */
package com.heytap.cloud.backup.vm

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backup.bean.BackupRestoreListenerAnswerType
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.bean.InterruptibleBackupRestoreListener
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.BackupRestoreListener
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import app.context.GlobalContext
import jb.ModuleItemProvider
import preference.entity.OCloudFooterPreferenceEntity as FooterPreferenceEntity
import preference.entity.PreferenceEntity
import preference.entity.ODalraNiaPreferenceEntity as SpacePreferenceEntity
import app.backup.state2.BackupStatusTransform
import thread.ThreadUtils

abstract class BackupRestoreManagerViewModel : ViewModel() {

    companion object {
        private const val TAG = "BackupRestoreManagerViewModel"
    }

    /**
     * Set from the main-state entity's selection or by setHasTip. buildItems reads it on a worker
     * thread.
     */
    private var hasTip = false
    /**
     * True while the worker-thread load in loadFromIntent runs. Pause and cancel events clear it
     * too.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val stateLiveData = MutableLiveData<Boolean>()

    /**
     * ViewModel主要的两个输出，一个是整个页面列表，一个是备份任务状态
     */
    private val itemsLiveData = MutableLiveData<List<PreferenceEntity>>()
    val itemsData: LiveData<List<PreferenceEntity>>
        get() = itemsLiveData
    private val itemProvider = ModuleItemProvider()
    private val headerFactory = BackupStatusTransform()


    /**
     * 以下是callback分发各种type的任务事件
     */

    private val checkFailLiveData =
        UnPeekLiveData<Pair<BackupRestoreInfo, BackupRestoreCode>>()
    private val moduleLiveData =
        UnPeekLiveData<Pair<BackupRestoreInfo, BackupRestoreModuleInfo>>()
    /**
     * Initial or refreshed task info for the page. It can hold null when no task is found.
     */
    private val brInfoLiveData = UnPeekLiveData<BackupRestoreInfo>()
    /**
     * Prepare, sync-finished, complete, start and resume events all land here, so observers must
     * read the status from the info itself.
     */
    private val updateLiveData = UnPeekLiveData<BackupRestoreInfo>()
    private val pausedLiveData = UnPeekLiveData<BackupRestoreInfo>()
    private val failedLiveData = UnPeekLiveData<BackupRestoreInfo>()
    private val canceledLiveData = UnPeekLiveData<BackupRestoreInfo>()

    @MainThread
    fun getCurrentInfo(): BackupRestoreInfo? {
        return BackupRestoreCoreManager.getBackupRestoreInfo()
    }

    /**
     * When a main-state entity exists and extra_entrance is 8 (default 1), it copies the entity's
     * selection into hasTip and sets the info synchronously, doing a fresh lookup if
     * brInfoLiveData already holds a value. Otherwise a worker thread initializes the core if
     * needed, queries supported options, and posts the latest info, with the loading flag set
     * around the work.
     */
    open fun loadFromIntent(activity: AppCompatActivity) {
        val entrance = activity.intent.getIntExtra("extra_entrance", 1)
        val entity = BackupRestoreMainState.getCurrentEntity()
        if (entity != null && entrance == 8) {
            hasTip = entity.isSelected
            if (brInfoLiveData.value != null) {
                // setValue requires the main thread, unlike the postValue calls in the worker
                // branch.
                brInfoLiveData.setValue(getLatestInfo())
            } else {
                brInfoLiveData.setValue(entity.restoreInfo)
            }
        } else {
            ThreadUtils.runOnWorkerThread {
                loadingLiveData.postValue(true)
                val coreManager = BackupRestoreCoreManager
                if (!coreManager.isInitialized()) {
                    coreManager.init(GlobalContext.getContext())
                }
                BackupOptMgr.getSupportedOptList()
                val latest = getLatestInfo()
                // Loading is cleared before the info is posted. Both posts come from the same
                // thread, so observers see them in this order.
                loadingLiveData.postValue(false)
                brInfoLiveData.postValue(latest)
            }
        }
    }

    @MainThread
    fun getLatestInfo(): BackupRestoreInfo? {
        // Uses the core's live task first. Only when that is null does the subclass fallback run,
        // and its result is returned even if it is also null.
        return BackupRestoreCoreManager.getBackupRestoreInfo()
            ?: run {
                BackupRestoreLog.d(TAG, "refreshBackupRestore need get last brInfo")
                return getBackupInfo()
            }
    }

    abstract fun getBackupInfo(): BackupRestoreInfo?


    abstract fun getAnswerType(): BackupRestoreListenerAnswerType

    /**
     * Turns core events into the LiveData streams. It is wrapped by interruptibleListener rather
     * than registered directly, and it must be declared above it so it is already initialized when
     * passed in.
     */
    private val callback = object : BackupRestoreListener {
        override fun onPrepare(brInfo: BackupRestoreInfo) {
            BackupRestoreLog.i(TAG, "onPrepare: $brInfo")
            updateLiveData.postValue(brInfo)
        }

        override fun onSyncFinished(brInfo: BackupRestoreInfo) {
            BackupRestoreLog.i(TAG, "onSync: $brInfo")
            updateLiveData.postValue(brInfo)
        }

        override fun onPause(brInfo: BackupRestoreInfo) {
            BackupRestoreLog.i(TAG, "onPaused: $brInfo")
            pausedLiveData.postValue(brInfo)
            // Pause and cancel end any loading state the page still shows.
            loadingLiveData.postValue(false)
        }

        override fun onComplete(brInfo: BackupRestoreInfo) {
            BackupRestoreLog.i(TAG, "onComplete: $brInfo")
            updateLiveData.postValue(brInfo)
        }

        override fun onCancel(info: BackupRestoreInfo?) {
            BackupRestoreLog.i(TAG, "onCanceled")
            canceledLiveData.postValue(info)
            loadingLiveData.postValue(false)
        }

        override fun onModuleStatusChanged(
            brInfo: BackupRestoreInfo,
            moduleInfo: BackupRestoreModuleInfo
        ) {
            // Uses setValue on the main thread instead of postValue, so quick successive module
            // changes are each dispatched rather than merged into the latest pending value.
            ThreadUtils.runOnMainThread { moduleLiveData.value = brInfo to moduleInfo }
        }

        override fun onFailed(brInfo: BackupRestoreInfo) {
            BackupRestoreLog.i(TAG, "onFailed: $brInfo")
            failedLiveData.postValue(brInfo)
        }

        override fun onCheckFailed(
            brInfo: BackupRestoreInfo,
            checkFailError: BackupRestoreCode
        ) {
            // Check failures of auto backups are not reported to this page.
            if (brInfo.isAutoBackup()) {
                BackupRestoreLog.d(TAG, "onCheckEnvFailed but is auto backup")
                return
            }
            BackupRestoreLog.i(TAG, "onCheckEnvFailed: $checkFailError")
            checkFailLiveData.postValue(Pair(brInfo, checkFailError))
        }

        override fun onStart(brInfo: BackupRestoreInfo) {
            // Auto-backup starts are ignored too, so only manual starts refresh the page.
            if (brInfo.isAutoBackup()) {
                BackupRestoreLog.i(TAG, "page do not answer autoBackup onStart")
                return
            }
            BackupRestoreLog.i(TAG, "onStart: $brInfo")
            updateLiveData.postValue(brInfo)
        }

        /**
         * The core reports a task's end here (the wrapper's completion reaches listeners as
         * onResume): the page shows the info as it stands.
         */
        override fun onResume(brInfo: BackupRestoreInfo?) {
            brInfo?.let { updateLiveData.postValue(it) }
        }

    }

    /**
     * Core events pass through this wrapper, which filters them by the subclass's getAnswerType
     * before they reach callback.
     */
    private val interruptibleListener =
        InterruptibleBackupRestoreListener(getAnswerType(), callback)

    open fun registerListener() {
        BackupRestoreCoreManager.registerBackupListener(interruptibleListener)
    }

    /**
     * Returns early on a null task. Otherwise it builds the list off the main thread, logs the
     * time taken in milliseconds, and posts the list to itemsData.
     */
    fun onInfoChanged(taskParam: BackupRestoreInfo?, moduleInfo: BackupRestoreModuleInfo?) {
        if (taskParam == null) {
            BackupRestoreLog.e(TAG, "onBackupRestoreInfoChanged task = null")
            return
        }
        BackupRestoreLog.w(
            TAG,
            "onBackupRestoreInfoChanged status=${taskParam.status}  module=${moduleInfo?.module} moduleStatus=${moduleInfo?.transformType}"
        )
        ThreadUtils.runOnWorkerThread {
            val startTime = System.currentTimeMillis()
            val list = buildItems(taskParam, moduleInfo)
            val costTime = System.currentTimeMillis() - startTime
            BackupRestoreLog.w(TAG, "onBackupRestoreInfoChanged status=${taskParam.status} cost=$costTime")
            itemsLiveData.postValue(list)
        }
    }

    /**
     * Result order is the header from headerFactory, then the module items when the provider
     * returns any, then a footer titled from a string resource when hasTip is set, and finally a
     * SpacePreferenceEntity. For example, 3 module items with hasTip true give 6 entries, and no
     * items with hasTip false give 2. A null task yields an empty list.
     */
    open fun buildItems(
        taskParam: BackupRestoreInfo?,
        moduleInfo: BackupRestoreModuleInfo?
    ): List<PreferenceEntity> {
        val newList = mutableListOf<PreferenceEntity>()
        if (taskParam == null) {
            BackupRestoreLog.e(TAG, "onBackupRestoreInfoChanged task = null")
            return newList
        }
        val header = headerFactory.transform(taskParam, false)
        newList.add(header)
        // Passes the changed module's name, or null when the change carried no module info.
        itemProvider.getModuleItems(taskParam, moduleInfo?.module)
            .takeIf { it.isNotEmpty() }
            ?.let { newList.addAll(it) }
        if (hasTip) {
            newList.add(
                FooterPreferenceEntity(
                    title = GlobalContext.getContext().getString(
                        2131820957
                    )
                )
            )
        }
        newList.add(SpacePreferenceEntity())
        return newList
    }

    open fun unregisterListener() {
        BackupRestoreCoreManager.unRegisterBackupListener(interruptibleListener)
    }

    fun getCheckFailLiveData(): UnPeekLiveData<Pair<BackupRestoreInfo, BackupRestoreCode>> {
        return checkFailLiveData
    }

    fun getModuleLiveData(): UnPeekLiveData<Pair<BackupRestoreInfo, BackupRestoreModuleInfo>> {
        return moduleLiveData
    }

    fun getBrInfoLiveData(): UnPeekLiveData<BackupRestoreInfo> {
        return brInfoLiveData
    }

    fun getFailedLiveData(): UnPeekLiveData<BackupRestoreInfo> {
        return failedLiveData
    }

    fun getPausedLiveData(): UnPeekLiveData<BackupRestoreInfo> {
        return pausedLiveData
    }

    fun getCanceledLiveData(): UnPeekLiveData<BackupRestoreInfo> {
        return canceledLiveData
    }

    fun getUpdateLiveData(): UnPeekLiveData<BackupRestoreInfo> {
        return updateLiveData
    }

    fun getHasTip(): Boolean {
        return hasTip
    }

    fun setHasTip(tip: Boolean) {
        hasTip = tip
    }

    fun getResultFlagLiveData(): MutableLiveData<Boolean> {
        return stateLiveData
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

}
