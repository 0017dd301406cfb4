package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The speed limits of one client: the detector counts the bytes its calls move, the manager paces them.
 * A limit is a share of the fastest speed seen (1.0 lifts it) or an upper bound in bytes per second.
 */
class SpeedDispatcher {
    val speedDetector = SpeedDetector()
    val speedManager = SpeedManager()
    private var sampling: ScheduledFuture<*>? = null

    fun setDownSpeedLimit(percent: Double) {
        speedManager.downBound = if (percent >= 1.0) 0 else (speedDetector.maxDown * percent).toLong()
    }

    fun setUpSpeedLimit(percent: Double) {
        speedManager.upBound = if (percent >= 1.0) 0 else (speedDetector.maxUp * percent).toLong()
    }

    fun setDownSpeedUpperBound(bytesPerSecond: Long) {
        speedManager.downBound = bytesPerSecond
    }

    fun setUpSpeedUpperBound(bytesPerSecond: Long) {
        speedManager.upBound = bytesPerSecond
    }

    /** Samples the speeds every period and hands them to the listener, until unregistered. */
    @Synchronized
    fun registerSpeedListener(listener: SpeedListener, period: Long, unit: TimeUnit): Boolean {
        sampling?.cancel(false)
        speedDetector.sample()
        sampling = SAMPLER.scheduleAtFixedRate({
            val (down, up) = speedDetector.sample()
            listener.downSpeedCallback(down / 1024, speedManager.downBound / 1024.0)
            listener.upSpeedCallback(up / 1024, speedManager.upBound / 1024.0)
        }, period, period, unit)
        return true
    }

    @Synchronized
    fun unregisterSpeedListener() {
        sampling?.cancel(false)
        sampling = null
    }

    private companion object {
        val SAMPLER = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "speed-sampler").apply { isDaemon = true } }
    }
}
