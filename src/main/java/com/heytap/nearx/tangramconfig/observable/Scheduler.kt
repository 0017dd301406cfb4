/*
 * Wraps an Executor. main posts each task to the main looper through a new Handler, and io shares
 * one cached thread pool across all io schedulers.
 */
package com.heytap.nearx.tangramconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Where an observable runs its work or delivers its values.
 */
class Scheduler(private val executor: Executor) {
    fun execute(task: Runnable) = executor.execute(task)

    companion object {
        private val ioExecutor = Executors.newCachedThreadPool()

        @JvmStatic
        fun main(): Scheduler = Scheduler { Handler(Looper.getMainLooper()).post(it) }

        @JvmStatic
        fun io(): Scheduler = Scheduler(ioExecutor)
    }
}
