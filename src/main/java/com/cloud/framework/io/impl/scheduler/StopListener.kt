package com.cloud.framework.io.impl.scheduler

/** Told once a transfer task asked to stop has really stopped. */
interface StopListener {
    fun onFinished()

    fun onStop() = onFinished()

    fun onStopped() = onFinished()
}
