/*
 * Measures the seconds between startTracking and the next resume of any activity in the given
 * Application, and reports them through the task's callback. startTracking stores one task and
 * registers a single lifecycle-callback object. The first resume computes the elapsed and
 * remaining seconds, calls back, clears the task and unregisters. stopTracking drops the task and
 * unregisters without reporting.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.oplus.pay.opensdk.statistic.helper.PayLogger
import org.json.JSONObject

/**
 * 时长追踪管理器
 */
object TimeTrackingManager {

    /**
     * Only one task exists at a time. A new startTracking replaces a pending one, whose callback
     * then never fires.
     */
    @Volatile
    private var currentTask: TimeTrackingTask? = null
    @Volatile
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * Prevents double registration and is reset only on unregister. A repeat startTracking
     * therefore reuses the existing callbacks, which read the new currentTask.
     */
    @Volatile
    private var isRegistered = false

    /**
     * 开始时长追踪
     *
     * @param application Application 上下文
     * @param packageName 目标应用包名
     * @param timeLimit 剩余时长（秒）
     * @param callback 回调接口
     */
    fun startTracking(
        application: Application,
        packageName: String,
        timeLimit: Int,
        callback: TimeTrackingCallback?
    ) {
        currentTask = TimeTrackingTask(packageName, System.currentTimeMillis(), callback, timeLimit)
        registerLifecycleCallbacks(application)
        PayLogger.log("TimeTrackingManager start tracking package=$packageName remaining=$timeLimit")
    }

    /**
     * 注册 Activity 生命周期回调
     */
    private fun registerLifecycleCallbacks(application: Application) {
        if (isRegistered) return
        lifecycleCallbacks = TimeTrackingLifecycleCallbacks(application)
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        isRegistered = true
        PayLogger.log("TimeTrackingManager lifecycle callbacks registered")
    }

    /**
     * 取消注册 Activity 生命周期回调
     */
    private fun unregisterLifecycleCallbacks(application: Application) {
        // Does nothing when no callbacks are held, so stopping after a resume has already reported
        // has no further effect.
        lifecycleCallbacks?.let {
            application.unregisterActivityLifecycleCallbacks(it)
            lifecycleCallbacks = null
            isRegistered = false
            PayLogger.log("TimeTrackingManager lifecycle callbacks unregistered")
        }
    }

    /**
     * 停止时长追踪
     *
     * @param application Application 上下文
     */
    fun stopTracking(application: Application) {
        currentTask = null
        unregisterLifecycleCallbacks(application)
    }

    /**
     * Activity 生命周期回调实现类
     */
    private class TimeTrackingLifecycleCallbacks(
        private val application: Application
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) {
            val task = currentTask ?: return

            // Example: a timeLimit of 300 and a resume 90 s later give duration 90 and timeLeft
            // 210. After 400 s, timeLeft is clamped to 0. A clock moved backwards gives duration
            // 0.
            val durationSeconds = ((System.currentTimeMillis() - task.startTime) / 1000)
                .coerceAtLeast(0L)
            val timeLeft = (task.remainingTime - durationSeconds).coerceAtLeast(0L)

            task.callback?.onTimeTracked(JSONObject().apply {
                put("duration", durationSeconds)
                put("packageName", task.packageName)
                put("timeLeft", timeLeft)
            })
            // Clearing the task and unregistering right after the callback means each
            // startTracking reports at most once.
            currentTask = null
            unregisterLifecycleCallbacks(application)
            PayLogger.log("TimeTrackingManager resume, duration=${durationSeconds}s, timeLeft=${timeLeft}s")
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * 时长追踪任务
     */
    private data class TimeTrackingTask(
        val packageName: String,
        val startTime: Long,
        val callback: TimeTrackingCallback?,
        val remainingTime: Int
    )

    /**
     * 时长追踪回调接口
     */
    interface TimeTrackingCallback {
        /**
         * 时长追踪完成回调
         *
         * @param data 包含时长信息的 JSONObject
         */
        fun onTimeTracked(data: JSONObject)
    }
}
