/*
 * Schedules sync requests through a persistent task pool whose work is posted to one background
 * HandlerThread. Public entry points and environment callbacks build requests or commands on the
 * caller's thread and post them as Messages, which SyncHandler runs in arrival order. A pass takes
 * the qualified requests from the pool, drops AldaTor modules and rejected auto requests, checks
 * the rest against the limit manager, and hands what passes to the RequestScheduler; it then arms
 * a wake-up for the latest pooled request. Finished work comes back through sendResultMessage,
 * which retries or removes the pooled request and starts another pass. Network, charging and
 * power-save events also start passes, while account events cancel or refresh scheduled alarms.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.content.Context
import android.database.SQLException
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.cloud.base.commonsdk.syncmanager.policy.CloudAutoSyncJobService
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.MetaScheduleResult
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.limit.impl.DeviceStatusRegistrar
import com.cloud.framework.limit.impl.SyncLimitBuilder
import com.cloud.framework.schedule.impl.SingletonHolder
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.framework.schedule.impl.syncManager.alarm.SyncAlarmScheduler
import com.cloud.module.util.ModuleMapper
import com.cloud.module.util.SyncAgentUtils
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.NetworkUtil
import account.callback.AccountLogoutListener
import account.callback.AccountStateListener
import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import app.context.GlobalContext
import app.devicestatus.EnvironmentObserver
import utils.CloudLog
import app.sync.track.SyncTracker
import cloud.dalvetec.request.CloudSyncRequest
import intercept.InterceptCallback
import intercept.ListenerRegistrar
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity
import sync.scheduler.RequestCache
import sync.scheduler.RequestScheduler
import threading.SyncHandlerThread
import java.io.File

/**
 * Instances come from the companion SingletonHolder, which is given the private constructor.
 * Constructing one starts the sync thread, queues the pool reset and registers device and account
 * listeners.
 */
class SyncPolicy private constructor(private val context: Context) : EnvironmentObserver,
    AccountStateListener, AccountLogoutListener {
    /**
     * Receives this policy at construction. A pass enqueues runnable requests on it, handleResult
     * reports finished ones with onSyncFinished, and isTaskRunning reads its idle state.
     */
    private val requestMonitor: RequestScheduler
    private val taskPoolsDBHelper: SyncTaskPoolsDBHelper
    private val requestManager: SyncRequestManager
    private var syncThread: HandlerThread
    private var syncHandler: SyncHandler
    /**
     * Built with LimitChecker as its converter. The on...Changed callbacks forward device state to
     * it, and each pass asks it through onIntercepted whether a module may run.
     */
    private val limitManager: InterceptCallback
    private val deviceStatusRegistrar: ListenerRegistrar

    init {
        requestMonitor = RequestScheduler(context, this)
        taskPoolsDBHelper = SyncTaskPoolsDBHelper.get2(context)
        requestManager = SyncRequestManager.get2(context)
        syncThread = SyncHandlerThread("syncTask", Process.THREAD_PRIORITY_BACKGROUND)
        // An SQLException escaping on the sync thread is only logged; any other throwable is
        // rethrown from this handler.
        syncThread.setUncaughtExceptionHandler { _, e ->
            if (e is SQLException) {
                CloudLog.error(
                    TAG,
                    "SyncPolicy database e:" + e.message
                )
            } else {
                throw e
            }
        }
        // The thread must be started before its looper is read, because HandlerThread.getLooper
        // returns null while the thread is not alive and the Handler needs a looper.
        syncThread.start()
        syncHandler = SyncHandler(syncThread.looper)
        // MSG_INIT is the first message this constructor posts, so resetQueueing runs before any
        // message caused by the listeners registered below.
        initTaskPools()
        val limitChecker = LimitChecker()
        limitManager = SyncLimitBuilder().setConverter(limitChecker).build()
        deviceStatusRegistrar = DeviceStatusRegistrar()
        deviceStatusRegistrar.addListener(this)
        deviceStatusRegistrar.addListener(this)
        // Through the two account callbacks further down, login state changes refresh sync alarms
        // and logout cancels the auto-sync job.
        CloudAccountManager.getInstance().addLoginListener(this)
        CloudAccountManager.getInstance().addLogoutListener(this)
    }

    /**
     * 移除模块的所有同步任务
     *
     * @param module 模块名
     */
    private fun requestModuleSync(module: String) {
        // Queues two MSG_REMOVE_MODULE messages whose flags reach removeByModule on the sync
        // thread in this order. Nothing is removed until that thread handles them.
        sendModuleFlagMessage(module, 65536)
        sendModuleFlagMessage(module, 1114112)
    }

    /**
     * Posts the reset instead of calling resetQueueing, so the first pool access happens on the
     * sync thread.
     */
    private fun initTaskPools() {
        val msg = Message.obtain()
        msg.what = MSG_INIT
        syncHandler.sendMessage(msg)
    }

    /**
     * Persists the switch only for a non-empty, supported module and only when flag is true;
     * otherwise it does nothing, while callers still act on enable.
     */
    private fun saveAutoSyncSetting(module: String, enable: Boolean, flag: Boolean) {
        if (!TextUtils.isEmpty(module)) {
            if (!SyncModuleSupport.isModuleSupported(context, module)) {
                return
            }
            if (flag) {
                SyncAgentUtils.setAutoSyncEnabled(context, module, enable)
            }
        }
    }

    /**
     * Arms the next wake-up for the request returned by takeLatest; a null request or a missing
     * network connection schedules nothing. The target time is commitTime plus executeDelay,
     * pushed one hour later when the current network type is below the request's. Example:
     * commitTime 10000, executeDelay 3000 and now 11000 give a 2000 ms delay, which both posts a
     * pass on the sync thread and schedules the job. With the hour added, the delay is 3602000 ms
     * and only the job is scheduled.
     */
    private fun scheduleNextAlarm(req: CloudSyncRequest?) {
        if (req != null) {
            val cache = RequestCache
            cache.evictExpired()
            var timeNearestOfLimit = req.commitTime + req.executeDelay
            if (NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                if (NetworkUtil.isNetworkTypeBelow(req.networkType)) {
                    //如果当前网络类型不符合策略的网络类型，则延迟一小时执行
                    timeNearestOfLimit += DateUtils.HOUR_IN_MILLIS
                }
                val delay = timeNearestOfLimit - System.currentTimeMillis()
                if (delay > 0) {
                    val delayTime = timeNearestOfLimit - System.currentTimeMillis()
                    // Delays under 5000 ms also get a handler post that runs a pass directly. The
                    // post is skipped when the request is already cached, and the job service
                    // below is scheduled for every positive delay.
                    if (delay < 5000L) {
                        if (!cache.isRequestCached(req)) {
                            CloudLog.warn(
                                TAG,
                                "setNextRequestAlarm delay:" + delayTime + " req =" + req
                            )
                            cache.addRequest(req)
                            syncHandler.postDelayed({ loopTaskPoolsDelayed(this@SyncPolicy) }, delayTime)
                        }
                    }
                    CloudAutoSyncJobService.scheduleAutoSync(context, delayTime)
                    CloudLog.debug(
                        "CloudAutoSyncJobService", "setNextRequestAlarm: req =" + "module"
                                + req.module
                                + "  delayTime  "
                                + delayTime
                                + ""
                    )
                } else {
                    if (CloudLog.printLogEnabled) {
                        CloudLog.debug(TAG, "setNextRequestAlarm: req =$req")
                    }
                    // A delay of zero or less means the request is already due, so it is cached
                    // and a new pass runs at once, nested inside the pass that called this method.
                    cache.addRequest(req)
                    loopTaskPools()
                }
            }
        }
    }

    /**
     * Looks the module up as a package. A module with no package is never treated as AldaTor, and
     * the atlas module uses its own package check.
     */
    private fun isAldaTorModule(module: String): Boolean {
        val pkg = ModuleMapper.getPackageByModule(module)
        var isCk = false
        if (pkg != null) {
            isCk = if ("atlas" == module) {
                AldaTorManager.isAtlasAldaTorPackage(context, pkg)
            } else {
                AldaTorManager.isAldaTorPackage(context, pkg)
            }
        }
        return isCk
    }

    /**
     * Handles a single file older than threshold milliseconds, or walks a directory; an empty path
     * or a missing file leaves everything as it is. Age is now minus lastModified, so a file
     * modified two days and one minute ago exceeds a two-day threshold and its deletion is
     * attempted.
     */
    private fun deleteExpiredFile(path: String, threshold: Long) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        if (!file.exists()) {
            return
        }
        if (file.isFile) {
            val lastModified = file.lastModified()
            CloudLog.warn(
                TAG,
                file.absolutePath + " last " + DateFormat.format(
                    "yyyy-M-dd HH:mm:ss",
                    lastModified
                )
            )
            val currentTime = System.currentTimeMillis()
            val period = currentTime - lastModified
            if (period > threshold) {
                CloudLog.error(TAG, "delete " + file.absolutePath)
                file.delete()
            }
        } else {
            deleteExpiredFilesInDir(file, threshold)
        }
    }

    /**
     * Recurses through all nested directories but deletes only files, so directories remain even
     * when emptied. A listFiles result that is null or empty ends the walk for that directory.
     */
    private fun deleteExpiredFilesInDir(dir: File, threshold: Long) {
        val firstLevelFiles = dir.listFiles()
        if (firstLevelFiles != null && firstLevelFiles.isNotEmpty()) {
            for (f in firstLevelFiles) {
                f ?: continue
                val lastModified = f.lastModified()
                val currentTime = System.currentTimeMillis()
                val period = currentTime - lastModified
                if (f.isFile && (period > threshold)) {
                    f.delete()
                    CloudLog.warn(
                        TAG,
                        f.absolutePath + " last " + DateFormat.format(
                            "yyyy-M-dd HH:mm:ss",
                            lastModified
                        )
                    )
                    CloudLog.error(TAG, "delete " + f.absolutePath)
                } else if (f.isDirectory) {
                    deleteExpiredFilesInDir(f, threshold)
                }
            }
        }
    }

    /**
     * True only when all three conditions hold: the source is automatic, the module is a main
     * module, and the agent's auto-sync switch is off. The check runs when a request is created
     * and again in each pass, so a switch turned off after queueing still keeps the request from
     * being enqueued.
     */
    private fun isAutoSyncRequestRejected(moduleStr: String, requestSource: Int): Boolean {
        return CloudSyncRequest.isAutoSource(requestSource) &&
                SyncModuleSupport.isMainModule(moduleStr) &&
                !SyncAgentUtils.isAgentAutoSyncEnabled(context, moduleStr)
    }

    /**
     * Runs one pass over the pool, normally on the sync thread. Nothing happens while the account
     * is logged out. Otherwise temp files are cleaned, every qualified request is routed, and the
     * wake-up for the latest pooled request is armed. A request that the scheduler refuses or the
     * limit holds gets updateRunTime, and a rejected auto request is only logged.
     */
    private fun loopTaskPools() {
        // 判断账号是否登录
        if (!CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.warn(TAG, "loopTaskPools: account not login, do nothing.")
            return
        }
        // 清理临时文件
        cleanTempFiles()
        // 取出范围内可以执行的所有任务
        val requests = taskPoolsDBHelper.takeQualified()
        if (requests.isEmpty()) {
            CloudLog.warn(TAG, "loopTaskPools qualifiedRequests is empty")
        } else {
            requests.forEach { request ->
                var isAldaTorModule = false
                // AldaTor modules are never enqueued here. Their pool entries are removed through
                // requestModuleSync instead.
                if (isAldaTorModule(request.module)) {
                    isAldaTorModule = true
                    CloudLog.warn(TAG, "loopTaskPools isAldaTorModule:" + request.module)
                    requestModuleSync(request.module)
                }
                if (!isAldaTorModule) {
                    if (isAutoSyncRequestRejected(
                            request.module,
                            request.requestSource
                        )
                    ) {
                        CloudLog.warn(
                            TAG, "isAutoSyncRequestRejected" +
                                    " module:" + request.module +
                                    " requestSource:" + request.requestSource
                        )
                    } else {
                        val result = InterceptResult()
                        var idLimit = false
                        // onIntercepted returning false means the module is limited, and the
                        // result code it filled becomes the agent's priority. The request is
                        // skipped only if an enabled agent exists for the module; with no agent,
                        // or a disabled one, it is still enqueued.
                        if (!limitManager.onIntercepted(result, request.module, -1)) {
                            val agent = AgentManager.getAgent(
                                request.module
                            )
                            if (agent != null && agent.isEnabled) {
                                CloudLog.warn(
                                    TAG, "limit cannot sync moduleName:" + request.module
                                )
                                idLimit = true
                                taskPoolsDBHelper.updateRunTime(request)
                                agent.priority = result.code
                            }
                        }
                        if (!idLimit) {
                            CloudLog.debug(
                                TAG, "execute :" + request
                            )
                            val isEnqueue = requestMonitor
                                .enqueueRequest(request)
                            // A refused enqueue only updates the request's run time in the pool.
                            if (!isEnqueue) {
                                taskPoolsDBHelper.updateRunTime(request)
                            }
                        }
                    }
                }
            }
        }
        // Runs even when no request qualified, so a wake-up is still armed for future work.
        val req = taskPoolsDBHelper.takeLatest()
        scheduleNextAlarm(req)
    }

    /**
     * Stores the request and starts a pass only when the insert returns true. The tracker records
     * the insert result either way.
     */
    private fun putIntoTaskPoolsAndLoop(request: CloudSyncRequest) {
        // AldaTor requests are never stored in the pool, but a pass still runs for what is
        // already queued.
        if (isAldaTorModule(request.module)) {
            CloudLog.warn(
                TAG,
                "putIntoTaskPoolsAndLoopTaskPools " + " isAldaTorModule: " + request.module
            )
            loopTaskPools()
            return
        }
        val ins = taskPoolsDBHelper.putIntoTaskPoolsDB(request)
        CloudLog.warn(
            TAG,
            "-----SyncPolicy: SyncRequest[" + request + "], putIntoTaskPoolsAndLoopTaskPools: " + ins + ""
        )
        SyncTracker.trackTaskPoolAddTask(request.module, request.syncType, ins)
        if (ins) {
            loopTaskPools()
        }
    }

    /**
     * Hands a request built on the caller's thread to the sync thread, where MSG_ADD_SYNC stores
     * it and runs a pass.
     */
    private fun putTaskMessage(request: CloudSyncRequest) {
        CloudLog.debug(TAG, "putTaskMessage")
        val msg = Message.obtain()
        msg.what = MSG_ADD_SYNC
        msg.obj = request
        syncHandler.sendMessage(msg)
    }

    /**
     * Public hand-off for module removal. arg1 carries the flag through to removeByModule
     * unchanged.
     */
    fun sendModuleFlagMessage(module: String, flag: Int) {
        val msg = Message.obtain()
        msg.what = MSG_REMOVE_MODULE
        msg.obj = module
        msg.arg1 = flag
        syncHandler.sendMessage(msg)
    }

    override fun onTemperatureChanged(volume: Float, force: Boolean) {
        limitManager.onTemperatureChanged(volume, force)
    }

    /**
     * The removal is queued behind earlier messages and does not start a pass.
     */
    fun removeRequest(requestCloud: CloudSyncRequest) {
        CloudLog.debug(TAG, "remove id = " + requestCloud.requestId)
        val msg = Message.obtain()
        msg.what = MSG_REMOVE_SYNC
        msg.obj = requestCloud
        syncHandler.sendMessage(msg)
    }

    override fun onTopScreenFullChanged(pkg: String, installed: Boolean, force: Boolean) {
        limitManager.onTopScreenFullChanged(pkg, installed, force)
    }

    override fun onPowerConsumeChanged(value: Double, force: Boolean) {
        limitManager.onPowerConsumeChanged(value, force)
    }

    /**
     * An empty module returns before anything is saved. Disabling queues removal of the module's
     * pooled requests with flag 65536 and cancels the module on the scheduler right away, on the
     * caller's thread. Enabling an unsupported module does nothing more. Otherwise two requests
     * are built, with triggerType 1 and then 0 and delays of 0 and 200 ms, each followed by its
     * tracker call.
     */
    fun setAutoSyncEnabled(module: String, enable: Boolean, setValue: Boolean) {
        CloudLog.warn(
            TAG,
            "setAutoSyncEnabled module=" + module + ", enable = " + enable + ",setValue= " + setValue
        )

        if (TextUtils.isEmpty(module)) {
            return
        }
        saveAutoSyncSetting(module, enable, setValue)
        if (!enable) {
            // 关闭:移除模块同步请求
            sendModuleFlagMessage(module, 65536)
            requestMonitor.cancelModule(module)
        } else {
            if (!SyncModuleSupport.isModuleSupported(context, module)) {
                return
            }

            val agentSwitchStatus = SyncAgentUtils.getModuleSwitchState(context, module)
            handleSyncRequest2(
                module = module,
                triggerType = 1,
                callSource = 65536,
                agentSwitchStatus = agentSwitchStatus,
                executeDelay = 0L,
            )
            SyncTracker.handleSyncRecoveryTrigger(module, "2")
            handleSyncRequest2(
                module = module,
                triggerType = 0,
                callSource = 65536,
                agentSwitchStatus = agentSwitchStatus,
                executeDelay = 200L,
            )
            SyncTracker.handleSyncBackupTrigger(module, "2")
        }
    }

    /**
     * For a non-manual source this only queues the module's removal. A manual source on a
     * supported module builds two requests with triggerType 1 and 0, both using callSource
     * 1114112, agentSwitchStatus 2 and the caller's delay.
     */
    fun handleModuleSync(module: String, isManualSource: Boolean, delay: Long) {
        if (TextUtils.isEmpty(module)) {
            return
        }
        if (!isManualSource) {
            requestModuleSync(module)
        } else {
            if (!SyncModuleSupport.isModuleSupported(GlobalContext.getContext(), module)) {
                return
            }
            handleSyncRequest2(
                module = module,
                triggerType = 1,
                callSource = 1114112,
                agentSwitchStatus = 2,
                executeDelay = delay,
            )
            SyncTracker.handleSyncRecoveryTrigger(module, "12")
            handleSyncRequest2(
                module = module,
                triggerType = 0,
                callSource = 1114112,
                agentSwitchStatus = 2,
                executeDelay = delay,
            )
            SyncTracker.handleSyncBackupTrigger(module, "12")
        }
    }

    fun isTaskRunning(): Boolean {
        return !requestMonitor.isIdle
    }

    /**
     * Called at the start of every logged-in pass, with paths resolved under the app's files
     * directory. The first four paths expire after 2 days (172800000 ms) and the remaining five
     * after 7 days (604800000 ms). A missing files directory skips all of them.
     */
    fun cleanTempFiles() {
        val base = GlobalContext.getContext().filesDir
        if (!base.exists()) {
            return
        }
        val path = base.absolutePath + File.separator
        val oneDay = DateUtils.DAY_IN_MILLIS
        var period = 2 * oneDay
        deleteExpiredFile(path + "tmp_recovery", period)
        deleteExpiredFile(path + "tmp_recovery_ocr", period)
        deleteExpiredFile(path + "tmp_dict_update", period)
        deleteExpiredFile(path + "sync_data", period)
        period = 7 * oneDay
        deleteExpiredFile(path + "album", period)
        deleteExpiredFile(path + "record", period)
        deleteExpiredFile(path + "privatesafe", period)
        deleteExpiredFile(path + "screen", period)
        deleteExpiredFile(path + "desktop", period)
    }

    /**
     * The limit manager is updated before the pass is posted for network types 1 and 2. Other
     * types only update the limit.
     */
    override fun onNetworkChanged(networkType: Int, force: Boolean) {
        limitManager.onNetworkChanged(networkType, force)
        if (networkType.equals(2) ||
            networkType.equals(1)
        ) {
            requestTimedSync()
        }
    }

    /**
     * A pass is requested only on connection, after the limit manager has the new charging state.
     */
    override fun onChargingStateChanged(isConnected: Boolean, force: Boolean) {
        limitManager.onChargingStateChanged(isConnected, force)
        if (isConnected) {
            requestTimedSync()
        }
    }

    override fun onBatteryChanged(status: Int, force: Boolean) {
        limitManager.onBatteryChanged(status, force)
    }

    /**
     * Logout cancels the scheduled auto-sync job. Pooled requests are left as they are, and passes
     * do nothing until an account is logged in again.
     */
    override fun onAccountLogout(entity: CloudAccountEntity) {
        CloudAutoSyncJobService.cancelAutoSync(context)
    }

    override fun onAccountStateChanged(entity: CloudAccountEntity) {
        SyncAlarmScheduler.refreshSyncAlarms(context)
    }

    override fun onPowerSaveModeChanged(isScreenOn: Boolean, force: Boolean) {
        limitManager.onPowerSaveModeChanged(isScreenOn, force)
        // Leaving power save mode is used as a moment to run a pool pass.
        if (!isScreenOn) requestTimedSync()
    }

    /**
     * Normally reached through MSG_HANDLE_RESULT on the sync thread. A failed result that asks for
     * a retry replaces the pooled record with a clone carrying the new retry time, count and
     * module list. Any other result, including a failure without retry, removes the record. An
     * unknown id changes nothing, yet a pass still runs.
     */
    fun handleResult(result: MetaScheduleResult) {
        CloudLog.warn(TAG, "handleResult result.id = " + result.id + ", result.code = " + result.code)
        val request = taskPoolsDBHelper.findRequestById(result.id)
        if (request != null) {
            if (result.code != InterceptResult.success && result.retry) {
                CloudLog.warn(
                    TAG, "handleResult retry id = " + result.id +
                            ", retryCount =  " + result.retryCount
                )
                val retryRequest = requestManager.cloneRequest(
                    request,
                    request.requestSource,
                    result.retryTime,
                    result.retryCount,
                    result.moduleList
                )
                taskPoolsDBHelper.updateExistRecord(retryRequest)
            } else {
                CloudLog.warn(TAG, "remove id = " + request.requestId)
                taskPoolsDBHelper.removeRequest(request)
            }
            // The scheduler is told the request finished in both the retry case and the removal
            // case.
            requestMonitor.onSyncFinished(request)
        }
        loopTaskPools()
    }

    /**
     * Builds the request on the caller's thread and queues it for the pool unless it is a rejected
     * auto request; callSource serves as the request source for that check. executeDelay may be
     * null and is passed to createRequest as given.
     */
    fun handleSyncRequest2(
        module: String,
        triggerType: Int,
        callSource: Int,
        agentSwitchStatus: Int,
        executeDelay: Long?
    ) {
        val req = requestManager.createRequest(
            module,
            triggerType,
            callSource,
            agentSwitchStatus,
            executeDelay,
        )
        CloudLog.warn(
            "HandleTaskSync",
            "handleSyncRequest(), module=" + module + ", syncType=" + triggerType + ", executeDelay=" + req.executeDelay +
                    ", isManualSource = " + req.isManualSource
        )
        if (isAutoSyncRequestRejected(module, callSource)) {
            CloudLog.warn(
                TAG, "isAutoSyncRequestRejected" +
                        " module:" + module +
                        " requestSource:" + callSource
            )
        } else {
            putTaskMessage(req)
        }
    }

    /**
     * Same flow as handleSyncRequest2, but with buildRequest and a module list. The rejection
     * check looks only at module, not at the entries of moduleList.
     */
    fun handleSyncRequestByPackage2(
        module: String,
        triggerType: Int,
        callSource: Int,
        agentSwitchStatus: Int,
        executeDelay: Long?,
        moduleList: List<String>
    ) {
        val req = requestManager.buildRequest(
            module,
            triggerType,
            callSource,
            agentSwitchStatus,
            executeDelay,
            moduleList,
        )
        CloudLog.warn(
            TAG, "handleSyncRequestByPackage(), module=" + module + ", syncType=" + triggerType + ", executeDelay=" + req.executeDelay +
                    ", isManualSource = " + req.isManualSource + ", moduleList = " + moduleList
        )
        if (isAutoSyncRequestRejected(module, callSource)) {
            CloudLog.warn(
                TAG, "isAutoSyncRequestRejected" +
                        " module:" + module +
                        " requestSource:" + callSource
            )
        } else {
            putTaskMessage(req)
        }
    }

    /**
     * Entry point for scheduler results, so that handleResult and its pool writes run on the sync
     * thread.
     */
    fun sendResultMessage(result: MetaScheduleResult) {
        val msg = Message.obtain()
        msg.what = MSG_HANDLE_RESULT
        msg.obj = result
        syncHandler.sendMessage(msg)
    }

    /**
     * Starts a pass on the sync thread; the network, charging and power-save callbacks use it.
     */
    fun requestTimedSync() {
        CloudLog.debug(TAG, "onTimedSyncRequest")
        val msg = Message.obtain()
        msg.what = MSG_TIME_TRIGGER
        syncHandler.sendMessage(msg)
    }

    /**
     * Passes every backup-only module as success, whatever its condition produced. Any other
     * module gets the code already stored in the condition's result, and checkerName is not
     * consulted.
     */
    class LimitChecker : ConditionEvaluator {
        override fun evaluate(checkerName: String, limitConditionEntity: LimitConditionEntity): Int {
            return if (SyncModuleSupport.isBackupOnlyModule(limitConditionEntity.module)) {
                InterceptResult.success
            } else {
                limitConditionEntity.result.code
            }
        }
    }

    /**
     * The MSG_ codes are the what values SyncHandler switches on. loopTaskPoolsDelayed is the
     * target of the short delayed post in scheduleNextAlarm.
     */
    companion object : SingletonHolder<SyncPolicy, Context>(::SyncPolicy) {
        private const val TAG = "SyncPolicy2"
        private const val MSG_TIME_TRIGGER = 0
        private const val MSG_HANDLE_RESULT = 1
        private const val MSG_ADD_SYNC = 2
        private const val MSG_REMOVE_MODULE = 3
        private const val MSG_REMOVE_SYNC = 4
        private const val MSG_TIME_SYNC_RUN = 5
        private const val MSG_INIT = 6
        private fun loopTaskPoolsDelayed(syncPolicy: SyncPolicy) {
            CloudLog.debug(TAG, "==============task delay run:")
            syncPolicy.loopTaskPools()
        }
    }

    /**
     * Dispatches each message in order on the sync thread's looper, so pool updates issued through
     * messages never run concurrently. Unknown codes are ignored.
     */
    inner class SyncHandler(looper: Looper) :
        Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TIME_TRIGGER -> loopTaskPools()
                MSG_ADD_SYNC -> putIntoTaskPoolsAndLoop(msg.obj as CloudSyncRequest)
                MSG_REMOVE_MODULE -> taskPoolsDBHelper.removeByModule(msg.obj as String, msg.arg1)
                MSG_REMOVE_SYNC -> taskPoolsDBHelper.removeRequest(msg.obj as CloudSyncRequest)
                MSG_TIME_SYNC_RUN -> requestMonitor.enqueueRequest(msg.obj as CloudSyncRequest)
                // Reached from the message posted in the constructor.
                MSG_INIT -> taskPoolsDBHelper.resetQueueing()
                MSG_HANDLE_RESULT -> handleResult(msg.obj as MetaScheduleResult)
                else -> {}
            }
        }
    }
}
