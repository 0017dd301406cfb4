package com.heytap.okhttp.extension.speed

import java.util.concurrent.atomic.AtomicLong

/** Counts the bytes a client sends and receives; each sample gives the speeds (bytes/s) since the last one. */
class SpeedDetector {
    private val up = AtomicLong()
    private val down = AtomicLong()
    private var since = System.nanoTime()

    @Volatile
    var maxUp = 0.0
        private set

    @Volatile
    var maxDown = 0.0
        private set

    fun onUp(bytes: Long) {
        up.addAndGet(bytes)
    }

    fun onDown(bytes: Long) {
        down.addAndGet(bytes)
    }

    /** Down and up speed in bytes per second since the previous sample. */
    @Synchronized
    fun sample(): Pair<Double, Double> {
        val now = System.nanoTime()
        val seconds = ((now - since) / 1e9).coerceAtLeast(1e-3)
        since = now
        val downSpeed = down.getAndSet(0) / seconds
        val upSpeed = up.getAndSet(0) / seconds
        maxDown = maxOf(maxDown, downSpeed)
        maxUp = maxOf(maxUp, upSpeed)
        return downSpeed to upSpeed
    }
}
