/*
 * Keeps an estimate of server wall-clock time anchored to the monotonic elapsedRealtime clock.
 * initServerTime records a server timestamp together with the elapsed time at that moment.
 * getServerTime adds the time elapsed since that anchor, so changes to the device clock do not
 * move the estimate. Before any initServerTime call, getServerTime returns local time. Both
 * methods are synchronized on the shared instance, so the base fields change together.
 */
package com.cloud.base.commonsdk.time

import android.os.SystemClock
import logging.Logger
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class CloudSycTimeManager {
    private var serverTimeBase: Long = 0L
    private var elapsedBaseMillis: Long = 0L
    private var initialized: Boolean = false
    /**
     * A one-shot flag that initServerTime does not reset, so the local-clock adoption happens at
     * most once per instance.
     */
    private var driftAdjusted: Boolean = false

    @Synchronized
    fun getServerTime(): Long {
        if (!initialized) {
            val systemTime = System.currentTimeMillis()
            Logger.d(TAG, "getServerTime local ts:$systemTime")
            return systemTime
        }
        val elapsedNow = SystemClock.elapsedRealtime()
        // Example: a base of 1,000,000 recorded at elapsed time 5,000, read at elapsed time 8,000,
        // gives 1,003,000.
        val estimated = elapsedNow - elapsedBaseMillis + serverTimeBase
        val systemTime = System.currentTimeMillis()
        val diff = systemTime - estimated
        return when {
            // Local clock close enough to the estimate: adopt it once and shift the base by the difference.
            !driftAdjusted && abs(diff) <= CALIBRATION_THRESHOLD -> {
                Logger.d(TAG, "getServerTime diff:$diff return  localTs:$systemTime, serverTime:$estimated")
                // Example: estimate 1,003,000 and local time 1,003,400 give a diff of 400, so
                // 1,003,400 is returned and the base becomes 1,000,400, aligning later estimates
                // with the local clock.
                serverTimeBase += diff
                driftAdjusted = true
                return systemTime
            }

            else -> {
                Logger.d(TAG, "getServerTime diff:$diff return  serverTime:$estimated， localTs:$systemTime")
                return estimated
            }
        }
    }

    @Synchronized
    fun initServerTime(serverMillis: Long): Long {
        serverTimeBase = serverMillis
        elapsedBaseMillis = SystemClock.elapsedRealtime()
        initialized = true
        Logger.d(TAG, "initServerTime lastServiceTime:$serverMillis, local:${System.currentTimeMillis()}")
        return serverMillis
    }

    companion object {
        private const val TAG = "CloudSycTimeManager"
        private const val CALIBRATION_THRESHOLD: Long = 1000L
        /**
         * A single lazily created instance shared by the interceptor and by any reader.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CloudSycTimeManager() }
    }
}
