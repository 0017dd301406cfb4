/*
 * Single access point for the monitoring tools. The memory and startup monitors are fetched lazily
 * on first use. The space and exception trackers are handed back directly. report passes the given
 * data map only to the local space tracker.
 */
package com.heytap.cloud.performance.api

import com.heytap.cloud.performance.memory.MemoryMonitorManager
import app.performance.spacetrack.LocalSpaceTracker
import startup.monitor.StartUpMonitor
import app.tracking.ExceptionTracker

/**
 * 介绍性能监控套件
 */
object CloudPerformanceManager {

    /**
     * The JvmName gives the delegated property's getter its own JVM name, so it does not clash
     * with the public getMemoryMonitor method.
     */
    @get:JvmName("memoryMonitorLazy")
    private val memoryMonitor by lazy {
        MemoryMonitorManager.getInstance()
    }
    @get:JvmName("localSpaceMonitorLazy")
    private val localSpaceMonitor by lazy {
        LocalSpaceTracker
    }
    @get:JvmName("startUpMonitorLazy")
    private val startUpMonitor by lazy {
        StartUpMonitor.getInstance()
    }

    /**
     * 获取卡顿工具
     */
    fun getMonitor(): ExceptionTracker {
        return ExceptionTracker
    }

    /**
     * 获取空间占用监控
     */
    fun getLocalSpaceMonitor(): LocalSpaceTracker {
        return localSpaceMonitor
    }

    /**
     * 获取内存监控
     */
    fun getMemoryMonitor(): MemoryMonitorManager {
        return memoryMonitor
    }

    /**
     * 获取启动时间监控
     */
    fun getStartUpMonitor(): StartUpMonitor {
        return startUpMonitor
    }

    /**
     * 上报所有监控数据
     */
    fun report(instrumentDataMap:HashMap<String, List<String>>){
        getLocalSpaceMonitor().track(instrumentDataMap)
    }
}
