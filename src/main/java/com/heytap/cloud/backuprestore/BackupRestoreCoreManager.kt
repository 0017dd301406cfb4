/*
 * Takes backup and restore requests from callers and forwards each one to a single
 * BackupRestoreOperateWrapper, which is created once at init. Public entry points log the request
 * and pass a block to serialExecutor.dispatch; inside that block, a private call* helper invokes
 * the wrapper only if it already exists. The wrapper reports progress back through
 * OperateListener. OperateListener maps each callback to a notify* method, and that method posts
 * one mainExecutor block per registered BackupRestoreListener. initLatch, initialized and
 * operateWrapper are shared state: init must run, and pass its unlocked-user check, before any
 * forwarded call can have an effect.
 */
package com.heytap.cloud.backuprestore

import account.model.CloudAccountEntity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import backuprestore.callback.BackupRestoreCallback
import com.cloud.base.commonsdk.backup.core.AbortCountDownLatch
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.core.BackupRestoreInitRunnable
import com.heytap.cloud.backuprestore.core.BackupRestoreOperateWrapper
import com.heytap.cloud.backuprestore.core.backup.ManualBackupConfig
import com.heytap.cloud.backuprestore.core.backup.ResumeBackupConfig
import com.heytap.cloud.backuprestore.core.base.CoreDispatcher
import com.heytap.cloud.backuprestore.core.base.NotifyDispatcher
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.core.restore.ResumeRestoreConfig
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import com.heytap.cloud.commonbase.utils.SystemUserHelper
import com.heytap.cloud.commonbase.utils.TrackHelperHolder
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

/**
 * 备份恢复引擎入口，此类只负责中转，操作都在[serialExecutor]上转交给[BackupRestoreOperateWrapper]。
 *
 * [waitInit]最多等待[timeoutSeconds]秒，直到引擎初始化完成。
 */
object BackupRestoreCoreManager : BackupRestoreResumer {

    private const val TAG = "BackupRestoreCoreManager"

    /**
     * Null until initOperateWrapper runs. Every call* helper and query uses ?., so a request whose
     * block runs before init does nothing, and the queries return false or null.
     */
    @Volatile
    private var operateWrapper: BackupRestoreOperateWrapper? = null

    /**
     * Set only after the wrapper is built and initLatch is released. It makes any later
     * initOperateWrapper return early, so the wrapper and init runnable are created at most once.
     */
    @Volatile
    private var initialized = false

    /**
     * Upper bound for waitInit. A caller blocks at most 60 seconds even if init is never
     * dispatched.
     */
    private val timeoutSeconds = 60L
    private val serialExecutor: CoreDispatcher = CoreDispatcher()
    private val mainExecutor: NotifyDispatcher = NotifyDispatcher()
    /**
     * Created on first register, unregister or notify. As a CopyOnWriteArraySet, each notify loop
     * walks a snapshot, so a listener added or removed during a loop does not disturb that loop.
     */
    private val listenerSet: Lazy<CopyOnWriteArraySet<BackupRestoreListener>> = lazy {
        CopyOnWriteArraySet()
    }
    private val operateListener: Lazy<OperateListener> = lazy {
        OperateListener()
    }
    /**
     * Count of one, released by the single successful initOperateWrapper. After that, every
     * waitInit returns at once.
     */
    private val initLatch: AbortCountDownLatch = AbortCountDownLatch(1)

    private fun callStart(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onStart(brInfo)
    }

    private fun callSync(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onSyncFinished(brInfo)
    }

    private fun callPause(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onPause(brInfo)
    }

    private fun callCanceled(listener: BackupRestoreListener, info: BackupRestoreInfo?) {
        listener.onCancel(info)
    }

    private fun callFailed(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onFailed(brInfo)
    }

    private fun callComplete(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onComplete(brInfo)
    }

    private fun callStartOperate(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onResume(brInfo)
    }

    /**
     * callModuleResult and callModuleProgress both end in onModuleStatusChanged. Module start and
     * module finish from the wrapper therefore reach listeners through the same method.
     */
    private fun callModuleResult(
        listener: BackupRestoreListener,
        brInfo: BackupRestoreInfo,
        moduleInfo: BackupRestoreModuleInfo
    ) {
        listener.onModuleStatusChanged(brInfo, moduleInfo)
    }

    private fun callModuleProgress(
        listener: BackupRestoreListener,
        brInfo: BackupRestoreInfo,
        moduleInfo: BackupRestoreModuleInfo
    ) {
        listener.onModuleStatusChanged(brInfo, moduleInfo)
    }

    private fun callCheckEnvFailed(
        listener: BackupRestoreListener,
        brInfo: BackupRestoreInfo,
        code: BackupRestoreCode
    ) {
        listener.onCheckFailed(brInfo, code)
    }

    /**
     * Builds the wrapper with the application context and the shared OperateListener, then runs
     * the init runnable synchronously. It releases the latch last of these steps, so a thread
     * woken by waitInit already sees a non-null operateWrapper.
     */
    private fun initOperateWrapper(context: Context) {
        if (initialized) {
            BackupRestoreLog.d(TAG, "return by has init")
            return
        }
        Log.w(
            TAG,
            "init operateWrapper getInternalAvailableSize:${LocalSpaceUtils.getInternalAvailableSize()}"
        )
        TrackHelperHolder.initTrackHelper()
        // The wrapper is assigned before the init runnable runs, so the wrapper exists by the time
        // that runnable finishes.
        operateWrapper = BackupRestoreOperateWrapper(
            context.applicationContext as Application,
            operateListener.value
        )
        BackupRestoreInitRunnable(context).run()
        // Released before initialized becomes true. A thread woken here may briefly still read
        // isInitialized() as false.
        initLatch.countDown()
        initialized = true
    }

    /**
     * Posts a separate mainExecutor block per listener, so each listener's callback runs as its
     * own task. The same info object is shared by all listeners.
     */
    private fun notifyStart(info: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "notifyStart: $info")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callStart(it, info) }
        }
    }

    private fun notifySync(info: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "notifySync: $info")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callSync(it, info) }
        }
    }

    private fun notifyPause(info: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "notifyPaused: $info")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callPause(it, info) }
        }
    }

    private fun notifyCanceled(info: BackupRestoreInfo?) {
        BackupRestoreLog.d(TAG, "notifyCanceled")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callCanceled(it, info) }
        }
    }

    private fun notifyFailed(info: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "notifyFailed: $info")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callFailed(it, info) }
        }
    }

    private fun notifyComplete(info: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "notifyComplete: $info")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callComplete(it, info) }
        }
    }

    private fun notifyModuleProgress(info: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        listenerSet.value.forEach {
            mainExecutor.dispatch { callModuleProgress(it, info, moduleInfo) }
        }
    }

    private fun notifyModuleResult(info: BackupRestoreInfo, moduleInfo: BackupRestoreModuleInfo) {
        listenerSet.value.forEach {
            mainExecutor.dispatch { callModuleResult(it, info, moduleInfo) }
        }
    }

    private fun notifyCheckEnvFailed(info: BackupRestoreInfo, code: BackupRestoreCode) {
        BackupRestoreLog.d(TAG, "notifyCheckEnvFailed: $code")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callCheckEnvFailed(it, info, code) }
        }
    }

    /**
     * Logs " " when extraInfo or its operateType is null. It forwards to listener.onResume,
     * because the wrapper's onResume callback is routed here.
     */
    private fun notifyPreStart(info: BackupRestoreInfo) {
        BackupRestoreLog.d(
            TAG,
            "notifyPreStart: isManual=${info.isManual}, isResume=${info.extraInfo?.operateType ?: " "}, isBackup=${info.backup}"
        )
        listenerSet.value.forEach {
            mainExecutor.dispatch { callStartOperate(it, info) }
        }
    }

    /**
     * Translates wrapper callbacks to listener callbacks, not always by the same name. onFinish
     * becomes onSyncFinished, onSuspend becomes onFailed, onFailed becomes onCheckFailed with the
     * code, and onResume becomes onResume through notifyPreStart.
     */
    private class OperateListener : BackupRestoreCallback {
        override fun onPrepared(brInfo: BackupRestoreInfo) {
            notifyPrepareData(brInfo)
        }

        override fun onFinish(brInfo: BackupRestoreInfo) {
            notifySync(brInfo)
        }

        override fun onPause(brInfo: BackupRestoreInfo) {
            notifyPause(brInfo)
        }

        override fun onComplete(brInfo: BackupRestoreInfo) {
            notifyComplete(brInfo)
        }

        override fun onCancel(info: BackupRestoreInfo?) {
            notifyCanceled(info)
        }

        override fun onResume(brInfo: BackupRestoreInfo) {
            notifyPreStart(brInfo)
        }

        override fun onModuleStart(
            brInfo: BackupRestoreInfo,
            moduleInfo: BackupRestoreModuleInfo
        ) {
            notifyModuleResult(brInfo, moduleInfo)
        }

        override fun onSuspend(brInfo: BackupRestoreInfo) {
            notifyFailed(brInfo)
        }

        override fun onFailed(brInfo: BackupRestoreInfo, code: BackupRestoreCode) {
            notifyCheckEnvFailed(brInfo, code)
        }

        override fun onStart(brInfo: BackupRestoreInfo) {
            notifyStart(brInfo)
        }

        override fun onModuleFinish(
            brInfo: BackupRestoreInfo,
            moduleInfo: BackupRestoreModuleInfo
        ) {
            notifyModuleProgress(brInfo, moduleInfo)
        }
    }

    /**
     * Each helper runs inside a serialExecutor block. Because of ?., a block that runs while
     * operateWrapper is null drops the request without logging.
     */
    private fun callLoginStatusChange(accountEntity: CloudAccountEntity) {
        operateWrapper?.onLoginStatusChange(accountEntity)
    }

    private fun callPauseBackup(from: Int, code: BackupRestoreCode) {
        operateWrapper?.pauseBackup(from, code)
    }

    private fun callPauseRestore(from: Int, code: BackupRestoreCode) {
        operateWrapper?.pauseRestore(from, code)
    }

    private fun callAutoBackup(from: Int, extra: BackupRestoreExtra?) {
        operateWrapper?.autoBackup(from, extra)
    }

    private fun callManualBackup(config: ManualBackupConfig) {
        operateWrapper?.manualBackup(config)
    }

    private fun callManualRestore(config: ManualRestoreConfig) {
        operateWrapper?.manualRestore(config)
    }

    private fun callResumeBackup(config: ResumeBackupConfig) {
        operateWrapper?.resumeBackup(config)
    }

    private fun callResumeRestore(config: ResumeRestoreConfig) {
        operateWrapper?.resumeRestore(config)
    }

    private fun callCancelBackup(from: Int) {
        operateWrapper?.cancelBackup(from)
    }

    private fun callCancelRestore(from: Int) {
        operateWrapper?.cancelRestore(from)
    }

    private fun callPrepareData(listener: BackupRestoreListener, brInfo: BackupRestoreInfo) {
        listener.onPrepare(brInfo)
    }

    /**
     * Same per-listener dispatch as the other notify* methods. It is reached from
     * OperateListener.onPrepared and ends in listener.onPrepare.
     */
    private fun notifyPrepareData(info: BackupRestoreInfo) {
        BackupRestoreLog.d(TAG, "notifyPrepareData: $info")
        listenerSet.value.forEach {
            mainExecutor.dispatch { callPrepareData(it, info) }
        }
    }

    /**
     * 登录状态发生变化
     *
     * @param accountEntity 账号信息
     */
    fun onLoginStatusChanged(accountEntity: CloudAccountEntity) {
        // Only the login flag is logged here; the whole entity goes to the wrapper inside the
        // dispatched block.
        BackupRestoreLog.d(TAG, "loginStatusChange, isLogin: ${accountEntity.login}")
        serialExecutor.dispatch {
            callLoginStatusChange(accountEntity)
        }
    }

    /**
     * 是否正在备份
     */
    fun isBackupRunning() = operateWrapper?.isBackupIng() ?: false

    /**
     * 是否正在恢复
     */
    fun isRestoreRunning() = operateWrapper?.isRestoreIng() ?: false

    /**
     * 是否正在执行任务
     */
    fun isRunning() = (operateWrapper?.isBackupTaskRunning()
        ?: false) || (operateWrapper?.isRestoreTaskRunning() ?: false)

    /**
     * Only from and code reach the wrapper. pauseByCode also calls this method from inside a
     * serialExecutor block, which results in a second dispatch.
     */
    fun pauseBackup(from: Int, code: BackupRestoreCode, extra: BackupRestoreExtra) {
        BackupRestoreLog.d(TAG, "pauseBackup by type: $from, code: $code")
        serialExecutor.dispatch {
            callPauseBackup(from, code)
        }
    }

    fun pauseRestore(from: Int, code: BackupRestoreCode, extra: BackupRestoreExtra) {
        BackupRestoreLog.d(TAG, "pauseRestore from: $from, code:$code")
        serialExecutor.dispatch {
            callPauseRestore(from, code)
        }
    }


    /**
     * Runs inside a serialExecutor block from resumeBackupRestore. Resuming an interrupted job
     * comes before starting a new auto backup: an ongoing backup is checked before an ongoing
     * restore. If the matching task is still running, nothing is done.
     */
    @Suppress("MagicNumber")
    private fun resumeOrAutoBackup(from: Int, extra: BackupRestoreExtra?) {
        // An ongoing backup whose task is not running is treated as resumable. For example,
        // isBackupIng true and isBackupTaskRunning false leads to resumeBackup with the same from
        // and extra.
        if (operateWrapper?.isBackupIng() == true) {
            if (operateWrapper?.isBackupTaskRunning() == true) {
                BackupRestoreLog.d(TAG, "resumeBackupRestore but backup is running")
                return
            }
            // resumeBackup dispatches again, so the actual wrapper call runs in a later
            // serialExecutor block, not in this one.
            resumeBackup(ResumeBackupConfig(from, false, extra))
        } else if (operateWrapper?.isRestoreIng() == true) {
            if (operateWrapper?.isRestoreTaskRunning() == true) {
                BackupRestoreLog.d(TAG, "resumeBackupRestore but restore is running")
                return
            }
            resumeRestore(ResumeRestoreConfig(from, false, extra))
        } else if (from == 1 || from == 2 || from == 5 || from == 10 || from == 18 || from == 27) {
            // Reached only when nothing is ongoing and from is one of the listed codes. For
            // example, from = 5 with no backup or restore ongoing starts autoBackup; from = 3 only
            // logs.
            BackupRestoreLog.d(TAG, "ready execute autoBackup from:$from")
            autoBackup(from, extra)
        } else {
            BackupRestoreLog.d(TAG, "checkResumeBackupRestore do nothing: $from")
        }
    }

    /**
     * 执行自动备份
     *
     * @param from 来源
     * @param extra 附加信息
     */
    fun autoBackup(from: Int, extra: BackupRestoreExtra?) {
        // Logging the wrapper shows whether init has finished; if it is still null when the block
        // runs, the request is dropped.
        BackupRestoreLog.d(TAG, "autoBackup: $from, operateWrapper: $operateWrapper, extra:$extra")
        serialExecutor.dispatch {
            callAutoBackup(from, extra)
        }
    }

    /**
     * 注册备份监听
     *
     * @param listener 监听
     */
    fun registerBackupListener(listener: BackupRestoreListener) {
        BackupRestoreLog.d(TAG, "registerBackupListener: $listener")
        // Listeners are kept by equality, so registering the same listener twice still gives one
        // callback per event.
        if (!listenerSet.value.contains(listener)) {
            listenerSet.value.add(listener)
        }
    }

    /**
     * 手动备份
     *
     * @param config 配置
     */
    fun manualBackup(config: ManualBackupConfig) {
        BackupRestoreLog.d(TAG, "manualBackup operateWrapper: $operateWrapper")
        serialExecutor.dispatch {
            callManualBackup(config)
        }
    }

    /**
     * 手动恢复
     *
     * @param config 配置
     */
    fun restore(config: ManualRestoreConfig, extra: BackupRestoreExtra) {
        // Only config reaches the wrapper; it is forwarded as manualRestore.
        BackupRestoreLog.d(TAG, "restore: $config, operateWrapper: $operateWrapper")
        serialExecutor.dispatch {
            callManualRestore(config)
        }
    }

    /**
     * 取消正在备份
     */
    fun cancelBackup(from: Int, extra: BackupRestoreExtra) {
        // Only from reaches the wrapper, as cancelBackup(from), inside the dispatched block.
        BackupRestoreLog.d(TAG, "cancelBackup by: $from")
        serialExecutor.dispatch {
            callCancelBackup(from)
        }
    }

    /**
     * 取消正在恢复
     */
    fun cancelRestore(from: Int, extra: BackupRestoreExtra) {
        BackupRestoreLog.d(TAG, "cancelRestore by from: $from")
        serialExecutor.dispatch {
            callCancelRestore(from)
        }
    }

    /**
     * 恢复备份
     *
     * @param config 恢复备份配置
     */
    fun resumeBackup(config: ResumeBackupConfig) {
        // Also called from resumeOrAutoBackup, which is itself already running inside a
        // serialExecutor block.
        BackupRestoreLog.d(TAG, "resumeBackup: $config, operateWrapper: $operateWrapper")
        serialExecutor.dispatch {
            callResumeBackup(config)
        }
    }

    /**
     * 恢复恢复
     *
     * @param config 恢复恢复配置
     */
    fun resumeRestore(config: ResumeRestoreConfig) {
        BackupRestoreLog.d(TAG, "resumeRestore: $config, operateWrapper: $operateWrapper")
        serialExecutor.dispatch {
            callResumeRestore(config)
        }
    }

    /**
     * Does not wait for init. Before the wrapper exists, it logs an error and returns null.
     */
    @MainThread
    fun getBackupRestoreInfo(): BackupRestoreInfo? {
        if (operateWrapper == null) {
            BackupRestoreLog.e(TAG, "getBackupRestoreInfo but init not end")
        }

        return operateWrapper?.getBackupInfo()
    }

    /**
     * Blocks the caller for up to timeoutSeconds if init has not finished. After a timeout, it can
     * still return null.
     */
    fun getBackupRestoreInfoWhenReady(): BackupRestoreInfo? {
        if (!isInitialized()) waitInit()
        return getBackupRestoreInfo()
    }

    /**
     * 注销备份监听
     *
     * @param listener 监听
     */
    fun unRegisterBackupListener(listener: BackupRestoreListener) {
        BackupRestoreLog.d(TAG, "unRegisterBackupListener: $listener")
        // Removing a listener that was never registered leaves the set unchanged.
        listenerSet.value.remove(listener)
    }

    /**
     * 获取前置结果
     */
    fun getPreviousInfo() = operateWrapper?.getLastInterceptedReason()

    /**
     * 获取备份恢复结果
     */
    fun getNextInfo() = operateWrapper?.getLastRestoreInfo()

    /**
     * 是否完成引擎初始化
     */
    fun isInitialized() = initialized

    /**
     * 获取上次同步信息
     */
    fun getCachedInfo() = operateWrapper?.getLastBackupInfo()

    /**
     * True while a backup task is still running; for an auto backup in CHECK_ING, its checks.
     */
    fun isAutoBackupChecking() = operateWrapper?.isBackupTaskRunning() == true


    /**
     * 初始化
     */
    fun init(context: Context) {
        BackupRestoreLog.d(TAG, "init")
        // While the user is locked, nothing is dispatched, so initLatch stays closed. A later init
        // call after unlock can still complete initialization.
        if (!SystemUserHelper.isUserUnlocked(context)) {
            BackupRestoreLog.e(TAG, "initBackupRestore return by user unlocked")
            return
        }
        // The wrapper is built inside a serialExecutor block, not on the caller's thread.
        serialExecutor.dispatch {
            initOperateWrapper(context)
        }
    }


    /**
     * 等待初始化完成
     */
    fun waitInit() {
        BackupRestoreLog.d(TAG, "waitInit begin")
        // The return value of await is ignored, so the caller cannot tell a completed init from a
        // 60-second timeout, except by checking isInitialized or the wrapper afterwards.
        initLatch.await(timeoutSeconds, TimeUnit.SECONDS)
        BackupRestoreLog.d(TAG, "waitInit end")
    }

    /**
     * The state checks happen inside the dispatched block, so they read the wrapper state when the
     * block runs, not when this method is called.
     */
    override fun resumeBackupRestore(from: Int, extra: BackupRestoreExtra?) {
        BackupRestoreLog.d(TAG, "resumeBackupRestore from: $from")
        serialExecutor.dispatch {
            resumeOrAutoBackup(from, extra)
        }
    }

    /**
     * Chooses between pausing a backup and pausing a restore inside the dispatched block. A
     * request that arrives when neither is ongoing is only logged.
     */
    fun pauseBackupRestore(from: Int, code: BackupRestoreCode) {
        BackupRestoreLog.d(TAG, "pauseBackupRestore from: $from, code: $code")
        serialExecutor.dispatch {
            pauseByCode(from, code)
        }
    }

    /**
     * Backup is checked first; if a backup is ongoing, restore is not looked at. The chosen pause
     * method dispatches again before the wrapper is called.
     */
    private fun pauseByCode(from: Int, code: BackupRestoreCode) {
        if (operateWrapper?.isBackupIng() == true) {
            pauseBackup(from, code, BackupRestoreExtra(""))
        } else if (operateWrapper?.isRestoreIng() == true) {
            pauseRestore(from, code, BackupRestoreExtra(""))
        } else {
            BackupRestoreLog.d(TAG, "pause but backup or restore not run")
        }
    }
}
