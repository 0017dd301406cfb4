/*
 * Watches a Handler's looper outside release builds by hooking its message logging. Each dispatch
 * start records a timestamp, logs it and arms a HandlerWatchdog check; each dispatch finish logs
 * the elapsed time and disarms the check. In release builds nothing is installed.
 */
package app.block.monitor

import android.os.Handler
import app.environment.EnvironmentConfig
import cloud.bralanix.CloudIoLog
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

class BlockMonitor(private val TAG:String, private val handler: Handler ) {
    /**
     * A dispatch still running 5000 ms after it started triggers the watchdog's stack dump.
     */
    private val thresholdMs = 5000L
    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor()
    }

    private var monitor: HandlerWatchdog? = null
    init {
        if (!EnvironmentConfig.isReleaseEnvironment()) {
            monitor = HandlerWatchdog("BlockHandlerMonitor",handler, thresholdMs)
            // Mutable holder captured by the logging lambda, so the finish branch can compute cost
            // from the most recent start timestamp.
            val ts = Ref.LongRef()

            // 借助 Looper 的消息日志记录每条消息分发的开始与结束
            handler.looper.setMessageLogging { x ->
                if (x.contains(">>>>> Dispatching to Handler")) {
                    ts.element = System.currentTimeMillis()
                    CloudIoLog.info(TAG,"BlockHandlerMonitor startTs:${ts.element}, $x")
                    // monitor is assigned earlier in this same branch, before the logging hook
                    // that calls it is installed.
                    monitor!!.scheduleBlockCheck(ts.element.toString(), trimPrefix(x))
                } else if (x.contains("<<<<< Finished to Handler")) {
                    val endTs = System.currentTimeMillis()
                    CloudIoLog.info(TAG,"BlockHandlerMonitor end startTs:${ts.element} cost:${(endTs-ts.element)}, $x")
                    monitor!!.cancelBlockCheck()
                }
            }
        }
    }

    private fun trimPrefix(x: String): String {
        // Keeps the text from the first colon onward, with the colon included.
        val index = x.indexOf(":")
        return x.substring(index);
    }
}
