/*
 * Drives one sync module's backup and recovery runs. Requests and push messages are posted to a
 * background handler thread named after the module, which binds the module's agent service from
 * the scan bundle, runs a backup or recovery interceptor chain, and hands the result to
 * TaskSchedule, the metadata notifier, event tracking and registered callbacks. A run flows
 * handleRequest → MSG_DO_SCHEDULE → doSchedule → runBackup or runRecovery → onSyncFinished. The
 * last step arms a one-minute MSG_CHECK_INTENT that releases the binding unless another request
 * has made a sync pending meanwhile. Device-state callbacks forward each change to the limit
 * controller and, when the last backup or recovery failed and the controller now allows it,
 * schedule a fresh pair of syncs. stateLock guards binding, init and release, handlerLock ties
 * timeoutPending to the release message, and the request field is written on the handler thread at
 * the start of each run and read by everything that reports its result.
 */
package com.cloud.framework.agent.common.agent

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.os.Process
import ipc.callbacks.Interceptor2
import ipc.callbacks.MessageSender
import ipc.callbacks.Callback2
import app.agent.ipc.AgentCommunicator
import app.context.GlobalContext
import app.transfer.callback.InterceptCallback
import com.cloud.framework.agent.common.CloudMetaDataTrackHelper
import com.cloud.framework.agent.common.FrequencyIntercept
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.agent.common.MetaScheduleResult
import com.cloud.framework.agent.common.ModuleStateCallback
import com.cloud.framework.agent.common.ISyncAgent as SyncAgent
import com.cloud.framework.agent.common.SyncUriPermissionHelper
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.SyncConfig
import com.cloud.module.calendar.interceptor.BackupInterceptor
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.agent.common.interceptor.RecoveryInterceptor
import com.cloud.framework.limit.impl.DeviceStatusRegistrar
import com.cloud.framework.limit.impl.SyncLimitBuilder
import com.cloud.framework.schedule.impl.AgentScanManager
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ModuleMapper
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.SystemUserHelper
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.sdk.utils.JsonWriterHelper
import app.result.convert.MetaDataNotifier
import app.result.convert.ResultConverter
import app.devicestatus.EnvironmentObserver
import interceptor.RealInterceptorChain
import kv.store.CachedKvStore
import intercept.InterceptCallback as LimitController
import intercept.ListenerRegistrar
import utils.CloudLog
import network.AgentRequest
import agent.backup.DefaultAgentRequest
import app.sync.track.SyncTracker
import track.EventSessionHelper
import track.EventTracker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

abstract class BaseGalleryAgent: SyncAgent, EnvironmentObserver {

    /**
     * Message codes for AgentHandler: run a scheduled sync, check whether the binding can be
     * released, and handle a push.
     */
    private val MSG_DO_SCHEDULE = 0
    private val MSG_CHECK_INTENT = 1
    private val MSG_PUSH = 2
    private var TAG = "BaseGalleryAgent"

    /**
     * Calls onInit at most once per bind cycle; release clears isInitialized so the next call runs
     * it again. tryLock waits up to 10 seconds and its result isn't checked, which is why the
     * finally unlocks only when this thread holds the lock. Because stateLock is reentrant,
     * bindIfNeeded can call this while already holding it.
     */
    open fun ensureInitialized() {
        stateLock.tryLock(10, TimeUnit.SECONDS)
        try {
            if (!isInitialized) {
                onInit()
                isInitialized = true
            }
        } finally {
            if (stateLock.isHeldByCurrentThread) {
                stateLock.unlock()
            }
        }
    }

    /**
     * On the first call it initializes, reads the module's scan bundle, starts the agent intent
     * through a new connector and grants URI permission to the intent's package. When already
     * bound but the connection has dropped, it repeats the scan and start on the existing
     * connector. An early return on a missing bundle or a failed first start leaves isBound false,
     * so the next doSchedule retries the whole path; the finally still releases the lock.
     */
    open fun bindIfNeeded() {
        stateLock.tryLock(10, TimeUnit.SECONDS)
        try {
            if (!isBound) {
                ensureInitialized()
                val scanInfo = scanManager.getModuleBundle(getModuleName())
                if (null == scanInfo) {
                    CloudLog.error(getTag(), "initIfNeed ${getModuleName()} scan error.")
                    return
                }
                // Throws if the bundle holds no scan_agent_intent; the parcelable is cast to
                // Intent.
                agentIntent = scanInfo.getParcelable<Parcelable>("scan_agent_intent")!! as Intent
                // The upgrade flag read here also drives handleUpgradeState and is what isEnabled
                // returns.
                isUpgrading = scanInfo.getBoolean("isUpgrate")
                if (isUpgrading) {
                    handleUpgradeState()
                }
                // Each first bind replaces the connector created at field initialization, and the
                // rebind path below reuses this one.
                serviceConnector = AgentCommunicator()

                if (!serviceConnector.startIntent(GlobalContext.getContext(), agentIntent, serviceCallback, getModuleName())) {
                    CloudLog.error(getTag(), "initIfNeed ${getModuleName()} bind $agentIntent error.")
                    return
                }
                // Null when the intent has no explicit component; doSchedule reuses this value for
                // its own permission grant on every run.
                packageName = agentIntent.component?.packageName
                SyncUriPermissionHelper.grantSyncUriPermission(
                    GlobalContext.getContext(),
                    packageName,
                    getModule()
                )
            }
            // bound before but the service connection was lost: bind again
            if (isBound && !isConnected) {
                val scanInfo = scanManager.getModuleBundle(getModuleName())
                if (null == scanInfo) {
                    CloudLog.error(getTag(), "reinit ${getModuleName()} scan error.")
                    return
                }
                agentIntent = scanInfo.getParcelable<Parcelable>("scan_agent_intent")!! as Intent
                isUpgrading = scanInfo.getBoolean("isUpgrate")
                // Unlike the first bind, the result of startIntent isn't checked here; the
                // permission grant and isBound still follow.
                serviceConnector.startIntent(
                    GlobalContext.getContext(),
                    agentIntent,
                    serviceCallback,
                    getModuleName()
                )
                packageName = agentIntent.component?.packageName
                SyncUriPermissionHelper.grantSyncUriPermission(
                    GlobalContext.getContext(),
                    packageName,
                    getModule()
                )
            }
            // Registers with the device-status registrar only on the transition to bound, so
            // device callbacks reach this agent from the first bind on.
            if (!isBound) {
                deviceStatus.addListener(this)
            }
            isBound = true
        } finally {
            if (stateLock.isHeldByCurrentThread) {
                stateLock.unlock()
            }
        }
    }

    /**
     * Runs on the handler thread when the one-minute release check finds no sync pending. It hands
     * the agent intent to the connector's dispatchIntent and clears all three state flags, so the
     * next doSchedule goes back through bindIfNeeded and onInit. The pending and retry file lists
     * are emptied as well. Nothing happens when not bound.
     */
    open fun release() {
        stateLock.tryLock(10, TimeUnit.SECONDS)
        try {
            if (isBound) {
                CloudLog.warn(getTag(), "release ${getModuleName()} unbind")
                serviceConnector.dispatchIntent(agentIntent)
                isConnected = false
                isInitialized = false
                isBound = false
                pendingFiles.clear()
                retryFiles.clear()
            }
        } finally {
            if (stateLock.isHeldByCurrentThread) {
                stateLock.unlock()
            }
        }
    }

    /**
     * Records an upgrade-created agent unless all three hold: the module is supported, the
     * platform is Android 11 (API 30) or later, and the process runs as the system user.
     */
    private fun handleUpgradeState() {
        val context = GlobalContext.getContext()
        if (!(SyncModuleSupport.isModuleSupported(context, getModuleName())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && SystemUserHelper.isSystemUser(context))
        ) {
            SyncTracker.trackUpgradeCreateAgent(getModuleName())
        }
    }

    var isSyncing = false

    /**
     * True from the moment handleRequest posts a run until doSchedule's finally; isActive and
     * isReady both report it.
     */
    @Volatile private var isScheduled = false

    /**
     * Read by isReady2, so a run only proceeds once onInit has completed in the current bind
     * cycle.
     */
    @Volatile private var isInitialized = false

    @Volatile var isBound = false

    /**
     * Written from serviceCallback; bindIfNeeded starts the intent again when the agent is bound
     * but this is false.
     */
    @Volatile var isConnected = false

    /**
     * Set on the handler thread when a MSG_DO_SCHEDULE run begins. Reading it before the first run
     * throws UninitializedPropertyAccessException, which affects updateErrorState, failedCode,
     * reportSyncResult and the SyncEventCallback methods.
     */
    lateinit var request: MetaScheduleRequest

    /**
     * Rebuilt by each runBackup from createBackupInterceptors, with a default chain filled in when
     * that list is empty.
     */
    lateinit var backupInterceptors: ArrayList<Interceptor2>

    /**
     * Guarded by handlerLock: true while a sync is queued or running, false once onSyncFinished
     * has armed the release check.
     */
    private var timeoutPending = false

    lateinit var recoveryInterceptors: ArrayList<Interceptor2>

    /**
     * Hysteresis flag for onTemperatureChanged: set above 40.0 and cleared only by the resume
     * block below 38.0.
     */
    var isTemperatureHigh = false

    /**
     * Set by onBatteryChanged when the level drops under its threshold, cleared by the matching
     * resume block.
     */
    var isBatteryLow = false

    /**
     * Updated by onChargingStateChanged before the battery thresholds are applied: 10 while
     * charging, 20 otherwise.
     */
    var isCharging = false

    /**
     * Together with isRecoveryError, feeds hasError, which every device-state resume requires.
     */
    private var isBackupError = false

    private var isRecoveryError = false

    lateinit var agentIntent: Intent

    /**
     * Set by reset and cleared by doSchedule at the start of each run; it only affects code that
     * calls applyCancel.
     */
    var isCancelled = false

    /**
     * Copied from the scan bundle by bindIfNeeded and isEnabled; only this class can change it.
     */
    var isUpgrading = false
        private set

    @Volatile var isSyncPaused = false

    @Volatile var isSyncStopped = false

    /**
     * Read under handlerLock by the release check in AgentHandler.
     */
    fun isTimeoutPending(): Boolean {
        return timeoutPending
    }

    fun isActive() : Boolean {
        return isScheduled
    }

    fun setScheduled(scheduled: Boolean) {
        isScheduled = scheduled
    }

    fun setInitialized(initialized: Boolean) {
        isInitialized = initialized
    }

    // While a sync is pending the release timer is cancelled; otherwise the agent is released after a minute.
    protected fun setTimeoutPending(pending: Boolean) {
        getHandlerLock().lock()
        try {
            timeoutPending = pending
            if (timeoutPending) {
                // Drops every queued release check, so none fires while this sync is outstanding.
                messageHandler.removeMessages(MSG_CHECK_INTENT)
            } else {
                // Each false call posts its own check without removing earlier ones; every check
                // reads timeoutPending again when it fires, so only the state at that moment
                // decides.
                var timeoutMsg = Message.obtain()
                timeoutMsg.what = MSG_CHECK_INTENT
                messageHandler.sendMessageDelayed(timeoutMsg, 60 * 1000L)
            }
        } finally {
            getHandlerLock().unlock()
        }
    }

    /**
     * Sends a development event only for failed runs; a successful result reports nothing. Backups
     * (request type 0) go out as backup_result with an extra real_dirty field, and any other type
     * as recovery_result. For example, a failed backup whose persisted key_meta_real_backup_ flag
     * for the module is true reports status as the code's decimal string and real_dirty as 1.
     */
    fun reportSyncResult(result:MetaScheduleResult) {
        if (result.code != InterceptResult.success) {
                if (request.type == 0) {
                    var params = HashMap<String, Any>()
                    params.put("session_id", EventSessionHelper.sessionId as Object)
                    params.put("enter_id", "background" as Object)
                    params.put("status", result.code.toString() as Object)

                    // The flag is read from a persisted store here; nothing in this class writes
                    // it.
                    val isBackupDirty = CachedKvStore.getInstance(
                        GlobalContext.getContext(),
                        "com.heytap.cloud_persist_pref"
                    ).getBoolean("key_meta_real_backup_" + getModuleName(), false)
                    params.put("real_dirty", if (isBackupDirty) "1" as Object else "0" as Object)
                    params.put("type_id", getModuleName() as Object)
                    EventTracker.reportDevelopment(
                            "backup_result", params
                    )
                } else {
                    var params = HashMap<String, Any>()
                    params.put("session_id", EventSessionHelper.sessionId as Object)
                    params.put("enter_id", "background" as Object)
                    params.put("status", result.code.toString() as Object)
                    params.put("type_id", getModuleName() as Object)
                    EventTracker.reportDevelopment(
                            "recovery_result", params
                    )
                }
        }
    }

    /**
     * Turns the chain result into a MetaScheduleResult. On failure it marks the request for retry
     * and picks a delay: 21600000 ms (six hours) for limit and has-new errors and for any code
     * without its own branch, and 3000 ms for no network connection. Success leaves the delay at 0
     * and retry as the request had it. For example, errorAgentInitFail falls into the else branch
     * and waits six hours.
     */
    protected open fun onSyncFinished(result: InterceptResult) {
        var delayTime = 0L
        if (!result.isSuccess()) {
            request.retry = true
            when (result.code) {
                InterceptResult.errorLimit,
                InterceptResult.errorHasnew ->
                    delayTime = 21600000L
                InterceptResult.errorLimitNetNotConnect ->
                    delayTime = 3000L
                // Besides the six-hour delay, this requests an extra sync directly while the
                // request's retryCount is under 3. With retryCount 2 the extra sync is scheduled
                // and the result carries 3; with 3 it is not.
                InterceptResult.errorBackupWaitRecovery -> {
                    CloudLog.error(
                        "HandleTaskSync",
                        "${getTag()} : backup error ERROR_BACKUP_WAIT_RECOVERY ${request}"
                    )
                    SyncTracker.trackBackupNeedRecovery(getModule())
                    if (request.retryCount < 3) {
                        TaskSchedule.getInstance().scheduleSync(
                            getModule(),
                            1,
                            request.requestSource,
                            request.requiredNetworkType,
                            0,
                            "4"
                        )
                    }
                    delayTime = 21600000L
                }
                else ->
                    delayTime = 21600000L
            }
        }
        // Error flags are updated before the result leaves, so a device callback arriving after
        // this sees the new hasError.
        updateErrorState(result)

        MetaDataNotifier.setMetaDataCode(
            GlobalContext.getContext(),
            getModuleName(),
            ResultConverter.convertResult(getModuleName(), request, result.code)
        )
        // retryCount is passed on incremented by one; getSyncTags is null unless a subclass
        // supplies tags.
        val scheduleResult = MetaScheduleResult(
            request.id,
            result.code,
            request.retry,
            delayTime,
            getSyncTags(),
            request.retryCount + 1
        )
        reportSyncResult(scheduleResult)
        TaskSchedule.getInstance().handleResult(scheduleResult)
        // Arms the one-minute release check now that the run has finished; if another request
        // posts first, its setTimeoutPending(true) cancels the check.
        setTimeoutPending(false)
    }

    /**
     * Clears any queued message with the same code so that only the newest push stays queued. If
     * busy is held, it tries again at once by recursion: starting from 0 that makes up to four
     * attempts (retry counts 0, 1, 2, 3) before the push is dropped with an error log. The retry
     * warning is logged after the recursive call returns, so retry logs appear in reverse order.
     */
    private fun schedulePush(cloudMessage : CloudMessage, msgCode : Int, retryCount : Int) {
        CloudLog.debug(getTag(), "onSchedulePush " + getModuleName())
        val handler = messageHandler
        handler.removeMessages(msgCode)
        if (busy.compareAndSet(false, true)) {
            setTimeoutPending(true)
            val message = Message.obtain()
            message.what = msgCode
            message.obj = cloudMessage
            handler.sendMessage(message)
            busy.set(false)
        } else if (retryCount < 3) {
            schedulePush(cloudMessage, msgCode, retryCount + 1)
            CloudLog.warn(getTag(), "onSchedulePush protect retry " + (retryCount + 1))
        } else {
            CloudLog.error(getTag(), "onSchedulePush protect return")
        }
    }

    /**
     * Builds a recovery chain and runs it from index 0. A subclass list that comes back empty gets
     * the defaults appended: meta limit (with 1), prepare, has-new and recovery. The SyncConfig
     * type is fixed at 1 rather than taken from the request.
     */
    protected open fun runRecovery(): InterceptResult {
        CloudLog.debug(getTag(), "recovery ${request}")
        recoveryInterceptors = createRecoveryInterceptors()
        if (recoveryInterceptors.isEmpty()) {
            recoveryInterceptors.add(MetaLimitInterceptor(this, 1))
            recoveryInterceptors.add(PrepareInterceptor(this))
            recoveryInterceptors.add(HasNewInterceptor(this))
            recoveryInterceptors.add(RecoveryInterceptor(this))
        }
        var syncConfig = SyncConfig(request.id ,request.module,
            request.requestSource, request.requiredNetworkType,
            request.requiredCharging, 1, request.retry, request.retryCount)
        var chain =
            RealInterceptorChain(0, recoveryInterceptors, syncConfig)
        return chain.proceed(syncConfig)
    }

    /**
     * Same as runRecovery, except that the default chain has no has-new step, the meta limit gets
     * 0, and the SyncConfig type comes from the request, which is 0 whenever doSchedule calls
     * this.
     */
    protected open fun runBackup(): InterceptResult {
        CloudLog.debug(getTag(), "backup ${request}")
        backupInterceptors = createBackupInterceptors()
        if (backupInterceptors.isEmpty()) {
            backupInterceptors.add(MetaLimitInterceptor(this, 0))
            backupInterceptors.add(PrepareInterceptor(this))
            backupInterceptors.add(BackupInterceptor(this))
        }
        var syncConfig = SyncConfig(request.id ,request.module,
            request.requestSource, request.requiredNetworkType,
            request.requiredCharging, request.type, request.retry, request.retryCount)
        var chain =
            RealInterceptorChain(0, backupInterceptors, syncConfig)
        return chain.proceed(syncConfig)
    }

    /**
     * The returned list may be empty; runRecovery then adds its default interceptors to that same
     * list, as runBackup does with the backup list.
     */
    abstract fun createRecoveryInterceptors():ArrayList<Interceptor2>

    abstract fun createBackupInterceptors():ArrayList<Interceptor2>

    /**
     * Called by ensureInitialized under stateLock, once per bind cycle.
     */
    abstract fun onInit()

    abstract override fun getModuleName():String

    abstract fun resolveModuleKey(type: String): String

    abstract fun handleBackupState(result: Boolean, isForceStop: Boolean)

    abstract fun handleRecoveryState(result: Boolean, isForceStop: Boolean)

    /**
     * Refreshes agentIntent and isUpgrading from the scan bundle and returns the upgrade flag. It
     * returns false when the module has no scan bundle and throws when the bundle lacks the
     * intent. It does not take stateLock.
     */
    override fun isEnabled(): Boolean {
        val scanInfo = scanManager.getModuleBundle(getModuleName())
        if (null == scanInfo) {
            CloudLog.error(getTag(), "initIfNeed ${getModuleName()} scan error.")
            return false
        }
        agentIntent = scanInfo.getParcelable<Parcelable>("scan_agent_intent")!! as Intent
        isUpgrading = scanInfo.getBoolean("isUpgrate")
        return isUpgrading
    }

    override fun getModule(): String {
        return getModuleName()
    }

    /**
     * Returns false without queuing when busy is held. The handler thread stores the request in
     * this.request when its run starts, so code running there reads it through this.request.
     */
    override fun handleRequest(request: MetaScheduleRequest): Boolean {
        CloudLog.debug(
            getTag(),
            "onSchedule module:" + getModuleName() + "，syncType:" + request.type + " id: " + request.id
        )
        if (busy.compareAndSet(false, true)) {
            setTimeoutPending(true)
            val message = Message.obtain()
            message.what = MSG_DO_SCHEDULE
            message.obj = request
            messageHandler.sendMessage(message)
            isScheduled = true
            busy.set(false)
            return true
        }
        CloudLog.warn(getTag(), "onSchedule protect return")
        return false
    }

    /**
     * Only raises the flag; a running chain notices it only where applyCancel is called, and the
     * next doSchedule clears it.
     */
    override fun reset() {
        isCancelled = true
    }

    /**
     * Called by doSchedule before notifying start, so a reset issued between runs does not cancel
     * the next one.
     */
    fun resetCancelled() {
        isCancelled = false
    }

    /**
     * Sets errorUserCancel once reset() has been called. doSchedule clears the flag at the start of
     * each run.
     */
    open fun applyCancel(result: InterceptResult): Boolean {
        if (isCancelled) {
            result.code = InterceptResult.errorUserCancel
            return true
        }
        return false
    }

    /**
     * Runs on the handler thread for each MSG_DO_SCHEDULE. The result starts as errorPunlic and is
     * replaced by the chain's result or by errorAgentInitFail. If a step inside try throws,
     * onSyncFinished is skipped, so TaskSchedule gets no result and no release check is armed. The
     * finally still notifies listeners with the current result, closes the writers and clears
     * isScheduled.
     */
    open fun doSchedule(request: MetaScheduleRequest) {
        bindIfNeeded()
        // Granted again on every run, using whatever packageName the last successful bind
        // recorded.
        SyncUriPermissionHelper.grantSyncUriPermission(
            GlobalContext.getContext(),
            packageName,
            getModule()
        )
        var result = InterceptResult(InterceptResult.errorPunlic)
        try {
            CloudLog.info(getTag(), "doSchedule module:" + getModuleName() + " ，request: " + request.type)
            resetCancelled()
            notifyStarted(request.type)
            CloudMetaDataTrackHelper.trackMetaDataStart(getModule(),request.type,true)
            // A failed bind, or an onInit that has not completed, lands in the else branch as
            // errorAgentInitFail, which still flows through onSyncFinished to a six-hour retry.
            if (isReady2()) {
                // type 0 is a backup, any other type a recovery
                if (request.type == 0) {
                    CloudLog.warn(
                        "ScheduleTask",
                        "------------------   ${getModuleName()}   backup start   ${request.requestSource}   ------------------"
                    )
                    result = runBackup()
                    CloudLog.warn(
                        "ScheduleTask",
                        "------------------   ${getModuleName()}   backup end   result:${result.code}   ------------------"
                    )
                } else {
                    CloudLog.warn(
                        "ScheduleTask",
                        "------------------   ${getModuleName()}   recovery start   ${request.requestSource}   ------------------"
                    )
                    result = runRecovery()
                    CloudLog.warn(
                        "ScheduleTask",
                        "------------------   ${getModuleName()}   recovery end   result:${result.code}   ------------------"
                    )
                }
            } else {
                result.code = InterceptResult.errorAgentInitFail
                CloudLog.warn(
                    getTag(),
                    "initFail :" + getModuleName() + " ，request: " + request.type
                )
            }
            CloudMetaDataTrackHelper.trackMetaDataEnd(getModule(),request.type,result,true)
            onSyncFinished(result)
        } finally {
            notifyFinished(request.type, result)
            closeWriters()
            isScheduled = false
        }
    }

    private var callbackList: CopyOnWriteArrayList<ModuleStateCallback> =
        CopyOnWriteArrayList<ModuleStateCallback>()

    /**
     * Ignores null messages; the module field is read only for logging. The push itself is queued
     * through schedulePush and handled by MSG_PUSH.
     */
    override fun process(context: Context, key: String, value: CloudMessage?) {
        if (value != null) {
            var module = value.module
            CloudLog.debug(getTag(), "processPushMessage--module->$module")
            schedulePush(value, MSG_PUSH, 0)
            SyncTracker.trackOcloudChangePush("1")
        }
    }

    /**
     * Reached from MSG_PUSH on the handler thread. It binds if needed and asks TaskSchedule for a
     * sync with fixed arguments; the contents of the CloudMessage are not used.
     */
    open fun doSchedulePush(request: CloudMessage) {
        bindIfNeeded()
        CloudLog.warn("HandleTaskSync", "${getTag()} : doSchedulePush module = " + getModule())
        TaskSchedule.getInstance().scheduleSync(
            getModule(), 1, 65536, 1, 0, "5"
        )
    }

    /**
     * Each flag tracks only its own type: a failed backup followed by a successful recovery leaves
     * isBackupError true, so hasError stays true until a backup succeeds.
     */
    fun updateErrorState(result: InterceptResult) {
        if (!result.isSuccess()) {
            if (request.type == 0) {
                isBackupError = true
            } else {
                isRecoveryError = true
            }
        }
        if (result.isSuccess()) {
            if (request.type == 0) {
                isBackupError = false
            } else {
                isRecoveryError = false
            }
        }
    }

    /**
     * Module-state callbacks get state 0 (notifyFinished sends 1), while result callbacks get the
     * sync type through onStatus.
     */
    fun notifyStarted(syncType: Int) {
        for (callback in callbackList) {
            callback.onStateChanged(getModuleName(), 0)
        }
        for (callback in resultCallbacks) {
            callback.onStatus(getModuleName(), syncType)
        }
    }

    /**
     * Called from doSchedule's finally, so listeners hear of every run that started, including
     * ones that threw.
     */
    fun notifyFinished(syncType: Int, result: InterceptResult) {
        for (callback in callbackList) {
            callback.onStateChanged(getModuleName(), 1)
        }

        for (callback in resultCallbacks) {
            callback.onResult(getModuleName(), syncType, result)
        }
    }

    /**
     * Every change goes to the limit controller first, so onIntercepted sees the new network
     * state. A resume needs network value 1 or 2, a failed previous run and onIntercepted
     * returning true for this module. FrequencyIntercept then gets the key network and 10, and its
     * block makes two scheduleSync calls that differ in the second argument (1, then 0) and the
     * fifth (0, then 200L). The result object is only passed to onIntercepted.
     */
    override fun onNetworkChanged(network: Int, status: Boolean) {
        ensureInitialized()
        CloudLog.debug(getTag(), "onNetworkChange ${network}")
        limitController.onNetworkChanged(network, status)
        val result = InterceptResult()
        if ((2 == network || 1 == network)
            && hasError()
            && limitController
                .onIntercepted(result, getModuleName(), -1)
        ) {
            FrequencyIntercept.intercept(getModule(), "network", 10) {
                CloudLog.warn(
                    "HandleTaskSync",
                    "${getTag()} : onNetworkChange resume meta ${getModuleName()}"
                )
                TaskSchedule.getInstance()
                    .scheduleSync(
                        getModule(),
                        1,
                        65536,
                        1,
                        0,
                        "6"
                    )
                TaskSchedule.getInstance()
                    .scheduleSync(
                        getModule(),
                        0,
                        65536,
                        1,
                        200L,
                        "6"
                    )
            }
        }
    }

    /**
     * Hysteresis: a reading above 40.0 marks the device hot and stops there. While hot, only a
     * reading below 38.0 with a failed previous run and onIntercepted true resumes. The flag is
     * cleared inside the block given to FrequencyIntercept, so it stays set unless that block
     * runs. For example, 41 sets the flag, 39 does nothing, and 37 after a failure schedules the
     * two syncs.
     */
    override fun onTemperatureChanged(temperture: Float, status: Boolean) {
        ensureInitialized()
        CloudLog.debug(getTag(), "onTemperatureChange ${temperture}")
        limitController.onTemperatureChanged(temperture, status)
        val result = InterceptResult()
        if (isTemperatureHigh && temperture < 38.0f
            && hasError() && limitController
                .onIntercepted(result, getModuleName(), -1)
        ) {
            FrequencyIntercept.intercept(getModule(), "temperatureChange", 10) {
                isTemperatureHigh = false
                CloudLog.warn("HandleTaskSync", "${getTag()} : onTemperatureChange resume ${getModuleName()}")
                TaskSchedule.getInstance().scheduleSync(
                        getModule(),
                        1,
                        65536,
                        1,
                        0,
                        "8"
                    )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    0,
                    65536,
                    1,
                    200L,
                    "8"
                )
            }
        } else if (!isTemperatureHigh && temperture > 40.0f) {
            isTemperatureHigh = true
            return
        }
    }

    /**
     * Stores the new charging state before anything else, since onBatteryChanged picks its
     * threshold from it. Plugging in resumes syncing when the previous run failed and
     * onIntercepted allows it; unplugging only updates state.
     */
    override fun onChargingStateChanged(isCharing: Boolean, status: Boolean) {
        ensureInitialized()
        isCharging = isCharing
        CloudLog.debug(getTag(), "onChargingStateChanged ${isCharing}")
        limitController.onChargingStateChanged(isCharging, status)
        val result = InterceptResult()
        if (isCharging
            && hasError() && limitController
                .onIntercepted(result, getModuleName(), -1)
        ) {
            FrequencyIntercept.intercept(getModule(), "ChargingStateChanged", 10) {
                CloudLog.warn("HandleTaskSync", "${getTag()} : onChargingStateChanged resume ${getModuleName()}")
                TaskSchedule.getInstance().scheduleSync(
                        getModule(),
                        1,
                        65536,
                        1,
                        0,
                        "10"
                    )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    0,
                    65536,
                    1,
                    200L,
                    "10"
                )
            }
        }
    }

    /**
     * Marks the battery low below 10 while charging or below 20 otherwise, and resumes only from
     * the low state once the level rises above the threshold that matches the current charging
     * state. For example, unplugged at 15 sets the flag; a later reading of 15 while charging is
     * above 10 and resumes if a run failed and onIntercepted allows it. A level of exactly 10
     * while charging, or exactly 20 on battery, matches no branch.
     */
    override fun onBatteryChanged(batteryLevel: Int, status: Boolean) {
        CloudLog.debug(getTag(), "onBatteryChange ${batteryLevel}")
        ensureInitialized()
        val result = InterceptResult()
        limitController.onBatteryChanged(batteryLevel, status)
        if (isCharging && batteryLevel < 10) {
            CloudLog.warn(getTag(), "onBatteryChange ${batteryLevel} charing stop ${getModuleName()}")
            isBatteryLow = true
        } else if (!isCharging && batteryLevel < 20) {
            CloudLog.warn(getTag(), "onBatteryChange ${batteryLevel} uncharing stop ${getModuleName()}")
            isBatteryLow = true
        } else if (isBatteryLow && isCharging && batteryLevel > 10
            && hasError() && limitController
                .onIntercepted(result, getModuleName(), -1)
        ) {
            FrequencyIntercept.intercept(
                getModule(),
                "batteryChangeCharing",
                10
            ) {
                CloudLog.warn(
                    "HandleTaskSync",
                    "${getTag()} : onBatteryChange ${batteryLevel} charing resume ${getModuleName()}"
                )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    1,
                    65536,
                    1,
                    0,
                    "9"
                )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    0,
                    65536,
                    1,
                    200L,
                    "9"
                )
                // Cleared inside the block, so the flag stays set unless FrequencyIntercept runs
                // it; the uncharging branch below does the same.
                isBatteryLow = false
            }
        } else if (isBatteryLow && !isCharging && batteryLevel > 20 && hasError()
            && limitController.onIntercepted(
                result, getModuleName(),
                -1
            )
        ) {
            FrequencyIntercept.intercept(
                getModule(),
                "batteryChangeUncharing",
                10
            ) {
                CloudLog.warn(
                    "HandleTaskSync",
                    "${getTag()} : onBatteryChange ${batteryLevel} uncharing resume ${getModuleName()}"
                )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    1,
                    65536,
                    1,
                    0,
                    "9"
                )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    0,
                    65536,
                    1,
                    200L,
                    "9"
                )
                isBatteryLow = false
            }
        }
    }

    /**
     * Only forwarded to the limit controller; this change never triggers a resume and doesn't
     * initialize the agent.
     */
    override fun onTopScreenFullChanged(pkgName: String, isFull: Boolean, status: Boolean) {
        CloudLog.debug(getTag(), "onTopScreenFull ${pkgName} ${isFull}")
        limitController.onTopScreenFullChanged(pkgName, isFull, status)
    }

    /**
     * Turning power save off resumes when a run failed and onIntercepted allows it;
     * FrequencyIntercept gets 5 here where the other callbacks pass 10. Turning it on, or having
     * no failure, only logs the limit warning.
     */
    override fun onPowerSaveModeChanged(enable: Boolean, status: Boolean) {
        ensureInitialized()
        CloudLog.debug(getTag(), "onPowerSaveMode ${enable} ${getModuleName()}")
        limitController.onPowerSaveModeChanged(enable, status)
        val result = InterceptResult()
        if (!enable && hasError()
            && limitController.onIntercepted(result, getModuleName(), -1)
        ) {
            FrequencyIntercept.intercept(getModule(), "powersaveMode", 5) {
                CloudLog.warn("HandleTaskSync", "${getTag()} : onPowerSaveMode resume meta ${getModuleName()}")
                TaskSchedule.getInstance().scheduleSync(
                        getModule(),
                        1,
                        65536,
                        1,
                        0,
                        "7"
                    )
                TaskSchedule.getInstance().scheduleSync(
                    getModule(),
                    0,
                    65536,
                    1,
                    200L,
                    "7"
                )
            }
        } else {
            CloudLog.warn(getTag(), "onPowerSaveMode ${enable} ${getModuleName()} but limit")
        }
    }

    /**
     * Forwarded only, like onTopScreenFullChanged.
     */
    override fun onPowerConsumeChanged(powerConsumeLevel: Double, status: Boolean) {
        CloudLog.debug(getTag(), "onPowerConsumeChange ${powerConsumeLevel}")
        limitController.onPowerConsumeChanged(powerConsumeLevel, status)
    }

    fun getRetryLimit(): Int {
        return retryLimit
    }

    /**
     * Used by doSchedule to decide whether to run at all: both a bind and a completed onInit are
     * needed.
     */
    open fun isReady2() : Boolean  {
        return isBound && isInitialized
    }

    /**
     * Reports whether a run is queued or running, not whether the agent is bound.
     */
    override fun isReady(): Boolean {
        return isScheduled
    }

    /**
     * Connection callbacks from the connector: onStart clears isConnected, onFailure sets it, and
     * onSuccess only logs. bindIfNeeded reads isConnected to decide on rebinding.
     */
    private val serviceCallback = object : Callback2 {

        override fun onStart() {
            CloudLog.debug(getTag(), "onServiceDisconnected " + getModuleName())
            isConnected = false
        }

        override fun onSuccess() {
            CloudLog.debug(getTag(), "onServiceNotExist " + getModuleName())
        }

        override fun onFailure() {
            CloudLog.debug(getTag(), "onServiceConnected " + getModuleName())
            isConnected = true
        }
    }

    /**
     * Sends message code 28 with the value under key_boolean; when the agent is not bound, the
     * value is dropped silently.
     */
    fun sendBooleanToService(sendBoolean : Boolean) {
        if (isBound) {
            val b = Bundle()
            b.putBoolean("key_boolean", sendBoolean)
            serviceConnector.sendMessage(28, b)
        }
    }

    /**
     * Converts the limit code with no request and stores it as the module's metadata code; it
     * schedules nothing.
     */
    override fun setPriority(limitCode: Int) {
        CloudLog.debug(
            getTag(),
            "setLimitCodeToModule limitCode:$limitCode"
        )
        MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), getModuleName(),
            ResultConverter.convertResult(getModuleName(), null, limitCode)
        )
    }

    override fun getTag(): String {
        return TAG
    }

    open fun getTraceTag(): String {
        return getTag()
    }

    var extras = Bundle()
    @JvmField var packageName: String? = ""

    fun getPackageName(): String? {
        return packageName
    }

    /**
     * Removes the callback, which setCallback adds. Both work on a CopyOnWriteArrayList, so the
     * handler thread can iterate while other threads change it.
     */
    override fun setListener(callback: InterceptCallback) {
        resultCallbacks.remove(callback)
    }

    /**
     * Adds only if absent, so a callback registered twice is notified once per event.
     */
    override fun setCallback(callback: InterceptCallback) {
        if (!resultCallbacks.contains(callback)) {
            resultCallbacks.add(callback)
        }
    }

    /**
     * The registrar this agent adds itself to on its first bind; device-state changes arrive
     * through the EnvironmentObserver methods above.
     */
    @JvmField var deviceStatus: ListenerRegistrar = DeviceStatusRegistrar()

    fun getDeviceStatus(): ListenerRegistrar {
        return deviceStatus
    }

    val resultCallbacks = CopyOnWriteArrayList<InterceptCallback>()

    /**
     * Built once on first use; device callbacks keep it updated, and its onIntercepted decides
     * whether a resume may run.
     */
    val limitController: LimitController by lazy {
            SyncLimitBuilder().build()
        }

    val metaStore: AgentRequest by lazy {
        DefaultAgentRequest(GlobalContext.getContext())
    }

    /**
     * Source of the module bundle read by bindIfNeeded and isEnabled.
     */
    private val scanManager = AgentScanManager.getInstance()

    /**
     * Both file lists are plain ArrayLists exposed to subclasses and emptied by release.
     */
    @JvmField var retryFiles = ArrayList<StreamSyncFileParams>()

    @JvmField var pendingFiles = arrayListOf<StreamSyncFileParams>()

    fun getRetryFiles(): ArrayList<StreamSyncFileParams> {
        return retryFiles
    }

    fun getPendingFiles(): ArrayList<StreamSyncFileParams> {
        return pendingFiles
    }

    /**
     * Named after the module and run at background priority; nothing starts it until
     * messageHandler is first used.
     */
    private val handlerThread: HandlerThread by lazy {
        HandlerThread(getModule(), Process.THREAD_PRIORITY_BACKGROUND)
    }

    /**
     * First access starts the thread, so the first handleRequest, push or setTimeoutPending call
     * brings it up.
     */
    private val messageHandler: AgentHandler by lazy {
        handlerThread.start()
        val looper = handlerThread.looper
        AgentHandler(looper)
    }

    inner class AgentHandler(looper: Looper) : Handler(looper) {

        /**
         * MSG_CHECK_INTENT releases only if no sync has become pending. The check runs under
         * handlerLock, so it cannot interleave with setTimeoutPending. MSG_PUSH is dropped when
         * the module maps to no package or that package supports AldaTor.
         */
        public override fun handleMessage(msg : Message) {
            when (msg.what) {
                MSG_DO_SCHEDULE -> {
                    // onSyncFinished, updateErrorState and reportSyncResult read this field, not
                    // the message argument, so it is set only when the run starts.
                    this@BaseGalleryAgent.request = msg.obj as MetaScheduleRequest
                    doSchedule(this@BaseGalleryAgent.request)
                }
                MSG_CHECK_INTENT -> {
                    getHandlerLock().lock()
                    try {
                        if (!isTimeoutPending()) {
                            release()
                        }
                    } finally {
                        getHandlerLock().unlock()
                    }
                }
                MSG_PUSH -> {
                    val syncUri = ModuleMapper.getPackageByModule(getModule())
                    if (null != syncUri) {
                        if (!AldaTorManager.isSupportAldator(GlobalContext.getContext(), syncUri)) {
                            doSchedulePush(msg.obj as CloudMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Default connector until the first bind replaces it; sendBooleanToService and release use
     * whichever is current.
     */
    @JvmField var serviceConnector : MessageSender = AgentCommunicator()

    fun getServiceConnector() : MessageSender {
        return serviceConnector
    }

    /**
     * Serializes timeoutPending updates with the release check in AgentHandler; getHandlerLock
     * lets subclasses hold it too.
     */
    private var handlerLock = ReentrantLock()

    fun getHandlerLock(): ReentrantLock {
        return handlerLock
    }

    /**
     * Guards ensureInitialized, bindIfNeeded and release.
     */
    private var stateLock = ReentrantLock()

    /**
     * Held only while a message is being posted, not while it runs, so a request arriving during a
     * run is still accepted and queues behind it.
     */
    private var busy = AtomicBoolean(false)

    /**
     * -1 until setLastRunTime is called; this class never updates it itself.
     */
    @JvmField var lastRunTime = -1L

    @JvmField var retryLimit = 100

    fun setLastRunTime(lastRunTime: Long) {
        this.lastRunTime = lastRunTime
    }

    fun getLastRunTime(): Long {
        return lastRunTime
    }

    /**
     * Passed into each MetaScheduleResult; null by default.
     */
    open fun getSyncTags(): List<String>? {
        return null
    }

    /**
     * Public views of eight lazily created writers, four under recovery and four under backup.
     */
    val recoveryAddWriter : JsonWriterHelper
        get() = recoveryAddJsonWriterHelper

    val recoveryUpdateWriter : JsonWriterHelper
        get() = recoveryUpdateJsonWriterHelper

    val recoveryDeleteWriter : JsonWriterHelper
        get() = recoveryDeleteJsonWriterHelper

    val recoverySyncDeleteWriter : JsonWriterHelper
        get() = recoverySyncDeleteJsonWriterHelper

    val backupAddWriter : JsonWriterHelper
        get() = backupAddResultJsonWriterHelper

    val backupUpdateWriter : JsonWriterHelper
        get() = backupUpdateResultJsonWriterHelper

    val backupDeleteWriter : JsonWriterHelper
        get() = backupDeleteResultJsonWriterHelper

    val pelreToDeleteWriter : JsonWriterHelper
        get() = pelreToDeleteResultJsonWriterHelper

    // recovery writers
    private val recoveryAddJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    private val recoveryUpdateJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    private val recoveryDeleteJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    private val recoverySyncDeleteJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    // backup writers
    private val backupAddResultJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    private val backupUpdateResultJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    private val backupDeleteResultJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    private val pelreToDeleteResultJsonWriterHelper : JsonWriterHelper by lazy {
        JsonWriterHelper(GlobalContext.getContext())
    }

    /**
     * Close writer.
     */
    fun closeWriters() {
        CloudLog.debug(getTag(), "close ")
        // Reading each getter creates any writer not used in this run, so after closeWriters all
        // eight exist and have been closed.
        recoveryAddWriter.close()
        recoveryUpdateWriter.close()
        recoveryDeleteWriter.close()
        recoverySyncDeleteWriter.close()
        backupAddWriter.close()
        backupUpdateWriter.close()
        backupDeleteWriter.close()
        pelreToDeleteWriter.close()
    }

    /**
     * Gate for every device-state resume: true while the last backup or the last recovery failed.
     */
    fun hasError() : Boolean {
        return (isBackupError || isRecoveryError)
    }

    fun hasPendingFiles() : Boolean {
        return pendingFiles.size > 0
    }

    fun hasRetryFiles() : Boolean {
        return retryFiles.size > 0
    }

    /**
     * Sync events of one run for agents that pass them on themselves (the shared calendar group
     * overrides these and forwards each to syncCallback). The base agent reports its own runs
     * through notifyStarted/notifyFinished.
     */
    open fun notifySyncStarted(started: Boolean, isBackup: Boolean) {}

    open fun notifySyncProgress(progress: Float, isBackup: Boolean) {}

    open fun notifySyncState(state: Int, isBackup: Boolean) {}

    open fun notifySyncFinished(success: Boolean, isBackup: Boolean) {}

    open fun notifySyncError(errorCode: Int, isBackup: Boolean) {}

    /**
     * Created by ensureSyncCallback; reading it before that throws.
     */
    lateinit var syncCallback: SyncEventCallback

    /**
     * Creates the callback once; later calls keep the same instance.
     */
    fun ensureSyncCallback() {
        if (!::syncCallback.isInitialized) {
            syncCallback = SyncEventCallback()
        }
    }

    /**
     * Records the run's outcome in the error flags that the device-state resumes check.
     */
    fun updateSyncResult(success: Boolean) {
        updateErrorState(InterceptResult(if (success) InterceptResult.success else failedCode()))
    }

    /**
     * Chooses the failure code from the current request's type: errorBackup for 0, errorRecovery
     * otherwise. Requires that a run has set request.
     */
    private fun failedCode(): Int {
        return if (request.type == 0) InterceptResult.errorBackup else InterceptResult.errorRecovery
    }

    /**
     * Passes sync events to this agent's module-state and result callbacks, as its own runs do.
     * Nothing in the app listens to a module's progress, so progress is only logged.
     */
    inner class SyncEventCallback {
        /**
         * A false start is ignored; a true one reports the current request's type, as a run of
         * this agent does.
         */
        fun notifyStarted(started: Boolean) {
            if (started) {
                this@BaseGalleryAgent.notifyStarted(request.type)
            }
        }

        fun notifyProgress(progress: Float) {
            CloudLog.debug(getTag(), "sync progress $progress")
        }

        /**
         * Passes the state value to onStatus in the slot where notifyStarted passes a sync type,
         * and skips module-state callbacks.
         */
        fun notifyState(state: Int) {
            for (callback in resultCallbacks) {
                callback.onStatus(getModuleName(), state)
            }
        }

        /**
         * Maps success to a success result and failure to failedCode, then reports a finish to
         * both callback lists.
         */
        fun notifyFinished(success: Boolean) {
            this@BaseGalleryAgent.notifyFinished(
                request.type,
                InterceptResult(if (success) InterceptResult.success else failedCode())
            )
        }

        /**
         * The raw error code becomes the result, so listeners see an error as a finished run with
         * state 1.
         */
        fun notifyError(errorCode: Int) {
            this@BaseGalleryAgent.notifyFinished(request.type, InterceptResult(errorCode))
        }
    }
}
