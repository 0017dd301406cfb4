/*
 * Watches device conditions and stops file transfers for restricted modules that the limit manager
 * rejects. In init it registers itself as an observer with a DeviceStatusRegistrar. Each
 * environment callback forwards the new value to limitManager and then calls scheduleLimitCheck.
 * That method posts MSG_LIMIT_CHECK to a dedicated handler thread, with at most one message
 * pending and checks spaced about 500 ms apart. There, checkLimitedModules walks the collection
 * given to setPendingModules. LimitChecker, returned by createChecker, applies the same
 * onIntercepted test when a transfer counter is created.
 */
package com.cloud.framework.io.impl

import android.os.Handler
import android.os.HandlerThread
import app.battery.CloudBatteryManager
import app.context.GlobalContext
import app.devicestatus.EnvironmentObserver
import utils.CloudLog
import app.result.convert.StatusManager
import backuprestore.transfer.TransferCounter
import backuprestore.transfer.TransferCounterFactory
import cloud.bralanix.CloudIoLog
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.impl.scheduler.IOTransferScheduler
import com.cloud.framework.limit.impl.DeviceStatusRegistrar
import com.cloud.framework.limit.impl.SyncLimitBuilder
import intercept.ListenerRegistrar

object LimitHelper : EnvironmentObserver {

    /**
     * Built on first use. If the build yields null, scheduleLimitCheck and checkLimitedModules
     * return at once.
     */
    val limitManager by lazy {
        SyncLimitBuilder().build()
    }

    /**
     * Started only when handler is first read, which happens on the first scheduled check.
     */
    private val handlerThread by lazy {
        HandlerThread("limit_helper_thread")
    }
    val handler by lazy {
        handlerThread.also { it.start() }.let {
            // Only MSG_LIMIT_CHECK is acted on. Returning false lets the plain Handler's own
            // handleMessage run too, and that method does nothing.
            Handler(it.looper) { msg ->
                if (msg.what == MSG_LIMIT_CHECK) {
                    checkLimitedModules()
                }
                false
            }
        }
    }

    /**
     * Start time of the latest check in epoch milliseconds, read by scheduleLimitCheck for the 500
     * ms spacing.
     */
    private var lastRunTime = 0L

    /**
     * While this is null, checks do nothing. The collection is held by reference, so changes its
     * owner makes later are seen by the next check.
     */
    private var pendingModules: MutableCollection<String>? = null

    private var deviceListener: ListenerRegistrar

    init {
        val listener = DeviceStatusRegistrar()
        listener.addListener(this)
        deviceListener = listener
        CloudLog.debug(TAG, "limit deviceListener :    $deviceListener")
    }

    /**
     * LimitChecker also calls this, so exempt modules are neither stopped nor given an intercepted
     * counter.
     */
    private fun isNotLimitModule(module: String): Boolean {
        //相册、云盘及整机备份不受限制
        when (module) {
            "full_backup",
            "cloud_belrafen",
            "atlas",
            -> {
                CloudIoLog.warn("LimitHelper", "module:$module, isNotLimit")
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * For example, a change 200 ms after the last run drops any queued check and queues one 500 ms
     * out. A change 600 ms after the last run posts one at once. A burst of changes after a run
     * therefore collapses into a single check.
     */
    private fun scheduleLimitCheck() {
        if (limitManager == null) {
            return
        }
        if (System.currentTimeMillis() - lastRunTime >= 500) {
            handler.removeMessages(MSG_LIMIT_CHECK)
            handler.sendEmptyMessage(MSG_LIMIT_CHECK)
        } else {
            handler.removeMessages(MSG_LIMIT_CHECK)
            handler.sendEmptyMessageDelayed(MSG_LIMIT_CHECK, 500)
        }
    }

    /**
     * A false from onIntercepted stops the module's transfers with LIMIT and the code the manager
     * wrote into result. The method is public, so it runs on whichever thread calls it, not only
     * the handler thread.
     */
    fun checkLimitedModules() {
        if (limitManager == null) {
            return
        }
        // The time is stamped before the loop, so spacing is measured from when a check starts.
        lastRunTime = System.currentTimeMillis()
        pendingModules?.forEach { module ->
            if (!isNotLimitModule(module)) {
                CloudLog.warn(TAG, "limit running canSync  $module")
                val result = InterceptResult()
                if (!limitManager!!.onIntercepted(result, module, -1)) {
                    CloudLog.warn(TAG, "limit cannot sync:$module, result:${result.code}")
                    IOTransferScheduler.stopTransferFileByModule(
                        module,
                        StopActionType.LIMIT,
                        result.code
                    )
                }
            }
        }
    }

    fun setPendingModules(c: MutableCollection<String>) {
        pendingModules = c
    }

    fun createChecker(): TransferCounterFactory {
        return LimitChecker()
    }

    /**
     * Every callback updates limitManager before scheduling, so the queued check sees the new
     * state.
     */
    override fun onTemperatureChanged(temperature: Float, getFromCache: Boolean) {
        CloudLog.info(TAG, "onTemperatureChange  :$temperature")
        limitManager?.onTemperatureChanged(temperature, getFromCache)
        scheduleLimitCheck()
    }

    override fun onTopScreenFullChanged(pkg: String, isScreenFull: Boolean, getFromCache: Boolean) {
        CloudLog.info(TAG, "onTopScreenFull  pkg:$pkg ,isFull:$isScreenFull")
        limitManager?.onTopScreenFullChanged(pkg, isScreenFull, getFromCache)
        scheduleLimitCheck()
    }

    override fun onPowerConsumeChanged(powerConsume: Double, getFromCache: Boolean) {
        CloudLog.info(TAG, "onPowerConsumeChange  :$powerConsume")
        limitManager?.onPowerConsumeChanged(powerConsume, getFromCache)
        scheduleLimitCheck()
    }

    override fun onNetworkChanged(networkType: Int, getFromCache: Boolean) {
        CloudLog.info(TAG, "onNetworkChange  :$networkType")
        limitManager?.onNetworkChanged(networkType, getFromCache)
        scheduleLimitCheck()
    }

    override fun onChargingStateChanged(isCharging: Boolean, getFromCache: Boolean) {
        CloudLog.info(TAG, "onChargingStateChanged  $isCharging")
        limitManager?.onChargingStateChanged(isCharging, getFromCache)
        scheduleLimitCheck()
    }

    override fun onBatteryChanged(batteryPercentage: Int, getFromCache: Boolean) {
        CloudLog.info(TAG, "onBatteryChange  :$batteryPercentage")
        CloudBatteryManager.recordChargeLevel(batteryPercentage)
        limitManager?.onBatteryChanged(batteryPercentage, getFromCache)
        scheduleLimitCheck()
    }

    override fun onPowerSaveModeChanged(isPowerSaveMode: Boolean, getFromCache: Boolean) {
        CloudLog.info(TAG, "onPowerSaveMode  :$isPowerSaveMode")
        // Entering power-save writes code 9 for "module_all". Leaving passes 0 and 9 to
        // setSyncResultCodeIfMatch for each module name StatusManager lists.
        if (isPowerSaveMode) {
            StatusManager.setSyncResultCode(
                GlobalContext.get(),
                "module_all",
                9
            )
        } else {
            StatusManager.getModuleNames().forEach { module ->
                StatusManager.setSyncResultCodeIfMatch(
                    GlobalContext.get(),
                    module,
                    0,
                    9
                )
            }
        }
        limitManager?.onPowerSaveModeChanged(isPowerSaveMode, getFromCache)
        scheduleLimitCheck()
    }

    class LimitChecker : TransferCounterFactory {
        /**
         * The type argument is not read. Exempt modules get an untouched counter.
         */
        override fun createCounter(module: String, type: Int): TransferCounter {
            val result = InterceptResult()
            val transferCounter = TransferCounter()
            if (isNotLimitModule(module)) {
                return transferCounter
            }
            // isEnabled is the inverse of onIntercepted. A false, which checkLimitedModules treats
            // as grounds to stop, gives isEnabled true with count set to the result code.
            transferCounter.isEnabled =
                !(limitManager?.onIntercepted(result, module, -1) ?: false)
            // 不走
            if (transferCounter.isEnabled) {
                CloudIoLog.logWarning(
                    TAG,
                    "intercept cannot sync:$module, result:${result.code}"
                )
                transferCounter.count = result.code
            }
            return transferCounter
        }
    }

    private const val TAG = "LimitHelper"

    /**
     * The message code that scheduleLimitCheck posts and the handler callback matches.
     */
    private const val MSG_LIMIT_CHECK = 1000
}
