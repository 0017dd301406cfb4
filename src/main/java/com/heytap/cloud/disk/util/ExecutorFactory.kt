/*
 * Creates single-thread executors whose only worker comes from NamedThreadFactory, so submitted
 * tasks run one at a time in submission order.
 */
package com.heytap.cloud.disk.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorFactory {

    /**
     * 创建自定义名称的单线程线程池
     */
    fun createSingleThreadExecutor(poolName: String): ExecutorService {
        // Threads are named like dalneTia-<poolName>-1-thread-1 by NamedThreadFactory.
        val factory = NamedThreadFactory(poolName)
        return Executors.newSingleThreadExecutor(factory)
    }
}
