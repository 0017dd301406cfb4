/*
 * Runs a batch of plugins for backup, restore or preview through one BRPluginProxy per plugin,
 * tracking each plugin's progress in a restoreStatus field shared by all threads. initEngine
 * registers the plugins at status 0, builds their proxies, starts two handler threads and submits
 * the worker tasks. startPlugin then moves a plugin and its direct children to status 1 and
 * records the run type. Each PluginRunnable claims a status-1 plugin (status 2), drives its proxy
 * through the steps for that run type, and marks it 3. Once every plugin counts as complete,
 * taskAllEnd fires the init event, clears all maps, quits the handler threads and shuts the pool
 * down, so the engine can be initialised again; cancelAllPlugins sets isCancelling, after which
 * workers claim nothing new and wait for running plugins to settle.
 */
package com.oplus.brengine.core

import android.content.Context
import android.os.Bundle
import android.os.HandlerThread
import android.os.SystemClock
import com.oplus.brengine.common.BREngineConfig
import com.oplus.brengine.common.PluginErrors
import com.oplus.brengine.common.PluginInfo
import com.oplus.brengine.common.PluginTimeOutException
import com.oplus.brengine.common.ServiceConnectFailException
import filter.FilterChain
import filter.FilterChainImpl
import filter.ListenerFilter
import app.backup.util.BRLog
import app.backup.util.shortHashCode
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 管理每个插件，主要是创建插件，销毁插件
 *
 * @pluginHost 过滤器
 * @selectPluginInfoMap 选择后的插件信息列表
 * @pluginProxyMap 插件代理列表
 */
class BREngine(
    val context: Context,
    val engineConfig: BREngineConfig,
    brListener: BRPluginController
) {

    /**
     * Lazy, so shortHashCode is computed once and every log line of this engine carries the same
     * tag.
     */
    val tag by lazy {
        "BREngine-${this.shortHashCode()}"
    }
    /**
     * Event chain used to fire plugin-added, exception and init events; initEngine registers
     * listenerFilter on it under the name BRListenerFilter.
     */
    val pluginHost: FilterChain = FilterChainImpl()

    private val listenerFilter = ListenerFilter(brListener)

    /**
     * Plugins of the current run, keyed by uniqueId; filled by initEngine, scanned by workers and
     * emptied by taskAllEnd.
     */
    val selectPluginInfoMap = ConcurrentHashMap<String, PluginInfo>()
    /**
     * One proxy per PluginInfo of the current run; keyed by the info object itself, so lookups
     * depend on PluginInfo's equals and hashCode.
     */
    val pluginProxyMap: ConcurrentHashMap<PluginInfo, BRPluginProxy> = ConcurrentHashMap()
    /**
     * Elapsed-realtime stamp of the last successful claim or of a worker's start;
     * findNextPluginInfo measures idle time against it.
     */
    var lastFindTime: Long = 0
    /**
     * Copied into each proxy's timeoutMs just before it runs; 120000 ms is two minutes.
     */
    private var timeoutMillis: Long = 120000L

    /**
     * True from initEngine until taskAllEnd; it blocks a second init and keeps the worker loop
     * alive. Volatile because workers read it without a lock.
     */
    @Volatile
    private var poolStarted: Boolean = false

    /**
     * Set by cancelAllPlugins, cleared by initEngine and taskAllEnd; read by workers without a
     * lock.
     */
    @Volatile
    private var isCancelling: Boolean = false
    /**
     * Created and started in initEngine and quit in taskAllEnd; their loopers are passed to every
     * proxy, so they must not be used before the first init.
     */
    private lateinit var receiveMsgThread: HandlerThread
    private lateinit var receiveWorkThread: HandlerThread
    /**
     * Guards every read and write of restoreStatus and of runType, and makes checking-and-claiming
     * a plugin one atomic step.
     */
    private val stateLock = Any()
    /**
     * Run type of the latest startPlugin call, -1 until then; isAllPluginComplete uses it to
     * decide whether a running plugin may count as done during a cancel.
     */
    private var runType: Int = -1
    /**
     * Number of workers submitted per init; with 1, the plugins of a run are executed one after
     * another.
     */
    private var taskCount = 1
    private val taskQueueLock = Any()
    /**
     * Created on first use; once taskAllEnd has shut it down, initEngine installs
     * restartedExecutor and the getter below prefers that one.
     */
    private val executorLazy = lazy { Executors.newCachedThreadPool() }
    private var restartedExecutor: ExecutorService? = null
    private val executor get() = restartedExecutor ?: executorLazy.value
    /**
     * Workers submitted by the current init; cleared in taskAllEnd under taskQueueLock.
     */
    private val tasks = mutableListOf<PluginRunnable>()


    init {
        BRLog.d(tag, "init , engineConfig $engineConfig  brListener:${brListener.shortHashCode()}")
    }

    /**
     * Status values as used in this class: 0 after initEngine, 1 after startPlugin, 2 once a
     * worker claims the plugin, 3 when finished or skipped. A null info throws
     * NullPointerException through !!.
     */
    private fun getState(paramPluginInfo: PluginInfo?): Int {
        synchronized(stateLock) {
            return paramPluginInfo!!.restoreStatus
        }
    }

    /**
     * Java monitors are reentrant, so callers that already hold stateLock (findNextPluginInfo,
     * isAllPluginComplete) can call this.
     */
    private fun setState(paramPluginInfo: PluginInfo?, property: Int) {
        synchronized(stateLock) { paramPluginInfo!!.restoreStatus = property }
    }

    /**
     * 初始化引擎，添加监听过滤器，将插件状态设置为等待并放入selectPluginInfoMap，
     * 然后创建插件代理，最后启动执行任务
     */
    @Synchronized
    fun initEngine(pluginInfoList: HashMap<String, PluginInfo>) {
        // Only one active run per engine: a call before taskAllEnd is ignored, including its
        // plugin list.
        if (poolStarted) {
            BRLog.w(tag, "initEngine, but is already started!!!")
            return
        }
        // An empty list starts nothing and leaves poolStarted false, so no worker runs.
        if (pluginInfoList.size == 0) {
            BRLog.w(tag, "initEngine plugin size is empty")
            return
        }
        // Any filter already registered under this name is removed before this engine's listener
        // filter is added.
        pluginHost.removeFilter("BRListenerFilter")
        pluginHost.addFilter("BRListenerFilter", listenerFilter)
        // Set before the workers are submitted so their while (poolStarted) loop does not exit at
        // once.
        poolStarted = true
        isCancelling = false
        // New threads for every run, because taskAllEnd quits the loopers of the previous ones.
        receiveMsgThread = HandlerThread("mReceiverMsgThread${hashCode()}")
        receiveMsgThread.start()
        receiveWorkThread = HandlerThread("mReceiverWorkThread${hashCode()}")
        receiveWorkThread.start()
        // Every plugin enters at status 0 and stays unclaimable until startPlugin moves it to 1.
        pluginInfoList.values.forEach {
            val pluginId = it.uniqueId
            // 0: 等待
            setState(it, 0)
            selectPluginInfoMap[pluginId] = it
            BRLog.d(tag, "initEngine, id ${it.uniqueId} packageName ${it.packageName} parentID ${it.parentId}")
            selectPluginInfoMap[it.uniqueId]?.let { pluginInfo ->
                var pluginProxy = pluginProxyMap[pluginInfo]
                // A proxy is built only when none exists for an equal PluginInfo; an existing one
                // is kept but reset, with intent messages disabled and cached events dropped.
                if (pluginProxy == null) {
                    pluginProxy = BRPluginProxy(
                        this,
                        context, pluginInfo, receiveMsgThread.looper, receiveWorkThread.looper
                    )
                    pluginProxyMap[pluginInfo] = pluginProxy
                } else {
                    BRLog.d(tag, "the proxy have added")
                    pluginProxy.canSendIntentMsg = false
                    pluginProxy.eventCache.clear()
                }
            }
        }
        BRLog.d(tag, "initEngine, selectPluginInfoMap size " + selectPluginInfoMap.size + " " + Collections.list<String>(
                selectPluginInfoMap.keys()
            )
        )
        if (selectPluginInfoMap.size > 0) {
            BRLog.d(
                tag,
                "execute started " + poolStarted
                        + "  pluginCount:" + selectPluginInfoMap.size
            )
            synchronized(taskQueueLock) {
                // taskAllEnd calls shutdownNow, so a later run needs a new pool; the executor
                // getter then returns restartedExecutor.
                if (executor.isShutdown) restartedExecutor = Executors.newCachedThreadPool()
                if (!executor.isShutdown && !selectPluginInfoMap.isEmpty()) {
                    // All workers share selectPluginInfoMap and claim under stateLock, so two
                    // workers cannot claim the same plugin.
                    for (taskIndex in 0 until taskCount) {
                        val pluginRunnable = PluginRunnable(selectPluginInfoMap)
                        executor.execute(pluginRunnable)
                        tasks.add(pluginRunnable)
                        BRLog.d(tag, "execute started ,add task $taskCount ")
                    }
                }

            }
        }

    }

    /**
     * Only entries still at status 0 fire firePluginAdded, receive the run type on their proxy and
     * move to 1, so a repeated call for the same plugin fires nothing new. The event carries
     * oldPlugin, not the map entry.
     */
    fun startPlugin(oldPlugin: PluginInfo, runType: Int) {
        // Stored engine-wide even if nothing is started, so the latest call decides how
        // isAllPluginComplete treats running plugins during a cancel.
        synchronized(stateLock) { this.runType = runType }
        val pluginId = oldPlugin.uniqueId
        selectPluginInfoMap[pluginId]?.let {
            if (getState(it) == 0) {
                pluginHost.firePluginAdded(oldPlugin, Bundle())
                pluginProxyMap[it]?.pendingRequestType = runType
                setState(it, 1)
                BRLog.d(tag, "startPlugin:" + pluginId + " runType:" + runType + ", proxy.size:" + pluginProxyMap.size)
            }
        }
        // Only direct children (parentId equal to this uniqueId) are started; deeper descendants
        // need their own startPlugin call.
        for (key in selectPluginInfoMap.values) {
            val parentId = key.parentId
            if (parentId == oldPlugin.uniqueId) {
                BRLog.d(tag, "startPlugin  start offer child:$key parent:$parentId")

                // E.g. parent P with children C1 at status 0 and C2 at status 2: C1 is fired and
                // moved to 1, C2 is only logged.
                if (getState(key) == 0) {
                    pluginHost.firePluginAdded(key, Bundle())
                    pluginProxyMap[key]?.pendingRequestType = runType
                    setState(key, 1)
                } else {
                    BRLog.d(tag, "startPlugin the child plugin " + key.uniqueId + " have added  ")
                }
            }
        }
    }

    // 外部调用，在指定插件上调用方法，连接服务失败时最多重试3次
    fun invokePluginMethod(pluginID: String, method: String, args: Bundle): Bundle? {
        // An unknown id or a missing proxy returns null; a found proxy always yields a non-null
        // Bundle, empty when the call returned null or failed.
        val proxy = selectPluginInfoMap[pluginID]
        var result: Bundle? = null
        if (proxy != null) {
            val pluginProxy = pluginProxyMap[proxy]
            if (pluginProxy != null) {
                val parameters = buildBundle(proxy)
                BRLog.d(pluginProxy.tag, "invokeMethod")
                result = Bundle()
                var retrycount = 0
                var lastError: ServiceConnectFailException? = null
                try {
                    // Up to three attempts; only ServiceConnectFailException is retried, any other
                    // exception leaves both loops and is reported as error 2.
                    while (retrycount < 3) {
                        try {
                            val invokeBundle: Bundle? =
                                pluginProxy.invokeMethod(parameters, method, args)
                            // A null reply keeps the empty Bundle created above.
                            if (invokeBundle != null) {
                                result = invokeBundle
                            }
                            break
                        } catch (scnfe: ServiceConnectFailException) {
                            lastError = scnfe
                            retrycount++
                            BRLog.e(
                                pluginProxy.tag,
                                "createAndInvokeMethod retryTimes:$retrycount, $lastError"
                            )
                        }
                    }
                    // The count reaches 3 only when all three attempts failed to connect, since a
                    // success breaks out earlier; the failure is reported as error 1 with the last
                    // exception's text.
                    if (retrycount == 3) {
                        pluginProxy.engine.pluginHost.fireException(
                            pluginProxy.pluginInfo, PluginErrors.createError(
                                1,
                                lastError.toString()
                            ),
                            pluginProxy.context, Exception("retryTimes >=3")
                        )
                    }

                } catch (e: Exception) {
                    BRLog.w(pluginProxy.tag, "invokeMethod exception :" + e.message)
                    pluginProxy.engine.pluginHost.fireException(
                        pluginProxy.pluginInfo,
                        PluginErrors.createError(2, e.message),
                        pluginProxy.context, e
                    )

                }
            } else {
                BRLog.w(tag, "invokePluginMethod error! Do not find the proxy by this id: $pluginID")
            }

        }
        return result
    }

    /**
     * Builds the argument bundle handed to proxies: "config" holds engine-wide settings from
     * engineConfig, "params" holds this plugin's extras. A null pluginInfo throws
     * NullPointerException.
     */
    private fun buildBundle(pluginInfo: PluginInfo?): Bundle {
        val configParams = Bundle()
        configParams.putInt("br_type", engineConfig.brType)
        configParams.putString("source", engineConfig.source)
        configParams.putString("backup_root_path", engineConfig.backupRootPath)
        configParams.putString("restore_root_path", engineConfig.restoreRootPath)
        configParams.putString("paired_phone_android_version", engineConfig.pairedPhoneAndroidVersionCode.toString())
        configParams.putString("paired_phone_android_version", engineConfig.pairedPhoneAndroidVersion)
        configParams.putInt("log_level", engineConfig.logLevel)
        val parameters = Bundle()
        parameters.putBundle("config", configParams)
        parameters.putBundle("params", pluginInfo!!.extras)
        return parameters
    }

    /**
     * 找下一个插件，每个线程在运行前，会从所有的插件中取出一个还没有运行的插件，
     * 设置查找时间，将插件状态设置为运行
     */
    private fun findNextPluginInfo(
        engine: BREngine,
        pluginInfos: ConcurrentHashMap<String, PluginInfo>
    ): PluginInfo? {
        // Checking for status 1 and setting 2 happen under one lock, so a plugin is claimed by at
        // most one worker.
        synchronized(engine.stateLock) {
            var pluginInfo: PluginInfo? = null
            // pluginInfos is the map given to the worker (selectPluginInfoMap in initEngine); each
            // entry is re-read from selectPluginInfoMap, and the first status-1 entry in iteration
            // order wins.
            for (info in pluginInfos.values) {
                val candidate = engine.selectPluginInfoMap[info.uniqueId]
                if (candidate != null &&   // 查下一个插件前，现获取插件状态，还没被运行的才有资格被运行
                    engine.getState(candidate) == 1) {
                    pluginInfo = candidate
                    break
                }
            }
            if (pluginInfo != null) {
                // Each claim restarts the idle clock used for the warning below.
                engine.lastFindTime = SystemClock.elapsedRealtime()

                engine.setState(pluginInfo, 2)
                BRLog.d(engine.tag, "findNextPluginInfo : $pluginInfo")
            } else {
                // Nothing claimable: a warning is logged once 30000 ms have passed since the last
                // claim, e.g. last claim at 10000 and now 45000 gives 35000 and logs; the caller
                // then sleeps and retries.
                val time = SystemClock.elapsedRealtime() - engine.lastFindTime
                if (time >= 30000L) {
                    BRLog.w(
                        engine.tag,
                        "findNextPluginInfo , return null. Not found plugin after a long time "
                                + time
                    )
                }
            }
            return pluginInfo
        }
    }

    /**
     * 所有任务结束，重置引擎状态，清空所有数据，最后关闭线程池
     * 传入引擎
     */
    private fun taskAllEnd(engine: BREngine) {
        // Locks the engine object, the same monitor as the @Synchronized initEngine and
        // cancelAllPlugins, so a reset cannot interleave with a new init or a cancel request.
        synchronized(engine) {
            BRLog.d(engine.tag, "taskAllEnd, mPoolStarted = " + engine.poolStarted)

            // The poolStarted check makes the reset happen once per run even if more than one
            // worker reaches this point.
            if (engine.poolStarted) {
                BRLog.d(engine.tag, "PluginProxyThreadPool stopPool()")
                engine.poolStarted = false
                engine.isCancelling = false
                synchronized(engine.taskQueueLock) {
                    engine.tasks.clear()
                }
                val pluginHost = engine.pluginHost
                val engineConfig = engine.engineConfig
                val engineConfigBundle = Bundle()
                engineConfigBundle.putInt("br_type", engineConfig.brType)
                engineConfigBundle.putString("source", engineConfig.source)
                engineConfigBundle.putString("backup_root_path", engineConfig.backupRootPath)
                engineConfigBundle.putString("restore_root_path", engineConfig.restoreRootPath)
                BRLog.d(engine.tag, "taskAllEnd  " + Collections.list(engine.selectPluginInfoMap.keys()))
                // The init event receives a reduced config bundle (type, source, root paths) and
                // is fired before the maps are cleared.
                pluginHost.fireInit(engineConfigBundle, engine.context)
                BRLog.d(engine.tag, "PluginProxyThreadPool clearPool()")
                // Clearing both maps discards every status and proxy of this run; the next
                // initEngine must supply the plugins again and builds new proxies.
                engine.selectPluginInfoMap.clear()
                engine.pluginProxyMap.clear()
                // Also empties and drops BRPluginSource's shared cachedPlugins, so the next run
                // starts without them.
                val cachedPlugins = BRPluginSource.cachedPlugins
                if (cachedPlugins != null) {
                    cachedPlugins.clear()
                }
                BRPluginSource.cachedPlugins = null

                // Quitting the loopers ends both handler threads; messages still queued for the
                // proxies are discarded.
                engine.receiveMsgThread.looper?.quit()
                engine.receiveWorkThread.looper?.quit()
                // shutdownNow interrupts running tasks, the calling worker included; it comes last
                // so the cleanup above is done first, and the worker breaks out right after.
                engine.executor.shutdownNow()

            }
            BRLog.d(engine.tag, "taskAllEnd -- execute end")

        }
    }

    // 按runType执行插件代理中的流程，而不是直接执行BRPlugin实例中的内容
    private fun runPluginProxy(engine: BREngine, pluginInfo: PluginInfo) {
        // If no proxy is mapped, nothing runs and the caller still marks the plugin 3.
        val proxy = engine.pluginProxyMap[pluginInfo]
        proxy?.timeoutMs = engine.timeoutMillis
        BRLog.d(engine.tag, "runPluginProxy start:$proxy")
        if (proxy == null) {
            return
        }
        val parameters = engine.buildBundle(pluginInfo)
        // The run type comes from the proxy, set there by startPlugin, and is passed to the plugin
        // under "runType".
        val runType = proxy.pendingRequestType
        parameters.putInt("runType", runType)
        // Reset per run so a cancel flag set by an earlier cancelAll does not carry over.
        proxy.hasSendCancelMsg = false
        BRLog.d(proxy.tag, "run, runType = $runType")
        var retrycount = 0
        var lastError: ServiceConnectFailException? = null
        // Each branch repeats its step sequence from waitPluginCreate up to three times on
        // ServiceConnectFailException; three failures fire error 1, a PluginTimeOutException
        // reports 3 through the proxy, any other exception reports 2. Other run types run nothing.
        when (runType) {
            // 备份
            0 -> {
                BRLog.d(proxy.tag, "runBackup")
                try {
                    // Backup sequence: create, prepare, event, end.
                    while (retrycount < 3) {
                        try {
                            proxy.waitPluginCreate(parameters)
                            proxy.waitPluginPrepare(parameters)
                            proxy.waitPluginEvent(parameters)
                            proxy.waitPluginEnd(parameters)
                            break
                        } catch (e: ServiceConnectFailException) {
                            lastError = e
                            retrycount++

                            Thread.sleep(1000)

                            // Only the backup branch pauses one second before the next attempt.
                            BRLog.e(
                                proxy.tag,
                                "runBackup retryTimes:$retrycount, $lastError"
                            )

                        }
                    }
                    // The message names the package and uniqueId of the plugin that failed three
                    // times.
                    if (retrycount == 3) {
                        proxy.engine.pluginHost.fireException(
                            proxy.pluginInfo, PluginErrors.createError(
                                1,
                                lastError.toString()
                            ),
                            proxy.context,
                            Exception(
                                "check app: " + proxy.pluginInfo.packageName +
                                        " plugin " + proxy.pluginInfo.uniqueId + " exception! retryTimes>=3"
                            )
                        )
                    }
                } catch (te: PluginTimeOutException) {
                    BRLog.w(proxy.tag, "runBackup PluginTimeOutException :" + te.message)
                    proxy.reportError(3, te.message)

                } catch (e: Exception) {
                    BRLog.w(proxy.tag, "runBackup exception :" + e.message)
                    proxy.reportError(2, e.message)

                }

            }
            // 恢复
            1 -> {
                BRLog.d(proxy.tag, "runRestore")
                try {
                    // Restore sequence: create, prepare, restore, end; a failed attempt is retried
                    // at once.
                    while (retrycount < 3) {
                        try {
                            proxy.waitPluginCreate(parameters)
                            proxy.waitPluginPrepare(parameters)
                            proxy.waitPluginRestore(parameters)
                            proxy.waitPluginEnd(parameters)
                            break
                        } catch (e: ServiceConnectFailException) {
                            lastError = e
                            retrycount++

                            BRLog.e(
                                proxy.tag,
                                "runOne retryTimes:$retrycount, $lastError"
                            )

                        }
                    }
                    if (retrycount == 3) {
                        proxy.engine.pluginHost.fireException(
                            proxy.pluginInfo, PluginErrors.createError(
                                1,
                                lastError.toString()
                            ),
                            proxy.context, Exception("retryTimes>=3")
                        )
                    }
                } catch (te: PluginTimeOutException) {
                    BRLog.w(proxy.tag, "runBackup PluginTimeOutException :" + te.message)
                    proxy.reportError(3, te.message)
                } catch (e: Exception) {
                    BRLog.w(proxy.tag, "runRestore exception :" + e.message)
                    proxy.reportError(2, e.message)
                }
            }
            // 预览
            2 -> {
                BRLog.d(proxy.tag, "runPreview")
                try {
                    // Preview sequence: create, destroy, end, with no prepare step.
                    while (retrycount < 3) {
                        try {
                            proxy.waitPluginCreate(parameters)
                            proxy.waitPluginDestroy(parameters)
                            proxy.waitPluginEnd(parameters)
                            break
                        } catch (e: ServiceConnectFailException) {
                            lastError = e
                            retrycount++

                            BRLog.e(
                                proxy.tag,
                                "runPreview retryTimes:$retrycount, $lastError"
                            )

                        }
                    }
                    if (retrycount == 3) {
                        proxy.engine.pluginHost.fireException(
                            proxy.pluginInfo, PluginErrors.createError(
                                1,
                                lastError.toString()
                            ),
                            proxy.context, Exception("retryTimes>=3")
                        )
                    }

                } catch (te: PluginTimeOutException) {
                    BRLog.w(proxy.tag, "runBackup PluginTimeOutException :" + te.message)
                    proxy.reportError(3, te.message)
                } catch (e: Exception) {
                    BRLog.w(proxy.tag, "runPreview exception :" + e.message)
                    proxy.reportError(2, e.message)
                }

            }
            else -> return
        }
    }

    /**
     * 取消所有插件：将引擎状态设置为取消，
     * 将所有的插件代理取出来，开启线程调用cancelAll向每个插件发送取消事件
     */
    @Synchronized
    fun cancelAllPlugins() {
        // One cancel per run: ignored before initEngine, after taskAllEnd, or while a cancel is
        // already in progress.
        if (poolStarted && !isCancelling) {
            isCancelling = true
            // try to cancel
            val values = pluginProxyMap.values
            val engine = this
            val task: () -> Unit = {
                cancelAll(values, engine)
            }
            // The messages are sent on a separate thread so this method, which holds the engine
            // monitor, returns at once; workers notice isCancelling on their next loop pass.
            Thread(task).start()
        } else {
            val stringBuilder: StringBuilder = StringBuilder("cancel All failed, started: ")
            stringBuilder.append(poolStarted).append(" isCancelling: ")
            stringBuilder.append(isCancelling)
            BRLog.w(tag, stringBuilder.toString())
        }
    }

    /**
     * 将引擎中所有的插件代理取出，向插件发送取消事件
     */
    private fun cancelAll(
        pluginProxys: MutableCollection<BRPluginProxy>,
        engine: BREngine
    ) {
        // For each proxy: send message 11 with an empty bundle, close its cached file descriptors
        // and set hasSendCancelMsg.
        val iterator = pluginProxys.iterator()
        while (iterator.hasNext()) {
            val brPluginProxy: BRPluginProxy? = iterator.next()
            BRLog.d(engine.tag, "cancelAll  Cancel: $brPluginProxy")
            if (brPluginProxy == null) {
                continue
            }
            val parameters: Bundle = Bundle()
            BRLog.d(brPluginProxy.tag, "cancelPlugin, timeout limit:" + brPluginProxy.timeoutMs)
            brPluginProxy.sendMessage(11, parameters, 0)
            brPluginProxy.fileDescriptorCache.closeAll()
            brPluginProxy.hasSendCancelMsg = true
        }
    }

    /**
     * 判断是否所有的任务结束
     */
    private fun isAllPluginComplete(): Boolean {
        // Without a cancel only status 3 counts as complete, so plugins still at 0 keep the run
        // open. During a cancel, status 1 is turned into 3, status 0 counts as complete, and
        // status 2 counts only when runType is 2.
        synchronized(stateLock) {
            var result = true
            val incompleteIdList = ArrayList<String>()
            val allPlugins = Collections.list(selectPluginInfoMap.keys())
            for (pluginInfo in selectPluginInfoMap.values) {
                val state = getState(pluginInfo)
                if (isCancelling) {
                    if (state == 1) {
                        setState(pluginInfo, 3)
                    } else if (state == 2) {
                        BRLog.d(tag, "isAllPluginComplete pluginInfo = " + pluginInfo.uniqueId + ", state=" + state + " , mRunType =" + runType + " ")
                        // E.g. cancelling with runType 0 and states A=1, B=2, C=3: A becomes 3, B
                        // is listed as incomplete, result false; with runType 2, B would become 3
                        // and the result true.
                        if (runType == 2) {
                            setState(pluginInfo, 3)
                        } else {
                            incompleteIdList.add(pluginInfo.uniqueId)
                            result = false
                        }
                    }
                } else if (state != 3) {
                    incompleteIdList.add(pluginInfo.uniqueId)
                    result = false
                }

            }
            BRLog.d(tag, "isAllPluginComplete: " + result + " , incompleteIdList:" + incompleteIdList + " allPlugins:" + allPlugins + " allCount:" + allPlugins.size)
            return result
        }

    }

    /**
     * 找到下一个待运行的插件信息，设置当前插件运行的状态，将BRPluginProxy插件代理实例中的流程执行一遍
     * 如果正在取消，等所有插件完成后手动结束所有任务，然后结束这一个线程
     * 如果没在取消，运行后设置插件状态为完成，如果所有插件已完成，停止所有任务
     */
    inner class PluginRunnable(private val pluginInfos: ConcurrentHashMap<String, PluginInfo>) :
        Runnable {
        /**
         * While the pool is started, a worker either waits out a cancel or claims, runs and
         * finishes one plugin per pass.
         */
        override fun run() {
            // 找插件进程，选择插件信息
            BRLog.d(tag, "PluginRunnable started $poolStarted")
            // Stamped at start so the idle warning counts from when this worker began.
            lastFindTime = SystemClock.elapsedRealtime()
            val engine: BREngine = this@BREngine
            try {
                while (engine.poolStarted) {
                    // check，一开始mPoolStarted是true，Cancelling是false
                    if (engine.isCancelling) {
                        if (engine.isAllPluginComplete()) {
                            taskAllEnd(engine)
                            break
                        }
                        try {
                            // sleep 200ms and retry
                            TimeUnit.MILLISECONDS.sleep(200L)
                        } catch (ie: InterruptedException) {
                            // ignored, retry
                        }
                        continue
                    }

                    // 找下一个插件
                    val pluginInfo = findNextPluginInfo(engine, pluginInfos)
                    if (pluginInfo != null) {
                        // Cancelling Check again
                        if (engine.isCancelling) {
                            engine.setState(pluginInfo, 3)
                            continue
                        }
                        runPluginProxy(engine, pluginInfo)
                        // Marked 3 whatever the outcome, since errors are reported inside
                        // runPluginProxy; a failed plugin still counts as finished.
                        engine.setState(pluginInfo, 3)
                        // The worker that finishes the last plugin performs the reset and exits; a
                        // later initEngine submits new workers.
                        if (engine.isAllPluginComplete()) {
                            taskAllEnd(engine)
                            // A later init may start the pool again; its own worker runs it.
                            break
                        }
                    } else {
                        // No status-1 plugin yet, e.g. while waiting for startPlugin: wait one
                        // second and look again.
                        try {
                            // not found, sleep and retry
                            TimeUnit.MILLISECONDS.sleep(1000L)
                        } catch (ie: InterruptedException) {
                            // ignored, retry
                        }
                    }
                }
            } catch(error:Throwable){
                // Any Throwable ends this worker's loop with a log line.
                BRLog.w(tag, "PluginRunnable exception caught " + error)

            }
        }
    }

}
