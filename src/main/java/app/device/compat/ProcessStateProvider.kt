package app.device.compat

import android.app.ActivityManager
import android.content.Context
import android.os.IBinder

/**
 * Provider for device process and state information.
 */
interface ProcessStateProvider {
    /**
     * Check if the app is in the foreground.
     */
    fun isAppInForeground(): Boolean

    /**
     * Check if the device is currently charging.
     */
    fun isDeviceCharging(): Boolean

    /**
     * Check if mobile data is enabled.
     */
    fun isMobileDataEnabled(): Boolean

    /**
     * Check if network is available.
     */
    fun hasNetworkLink(): Boolean

    /**
     * Check if WiFi is connected.
     */
    fun isWifiConnected(): Boolean

    /**
     * Check if airplane mode is on.
     */
    fun isAirplaneModeOn(): Boolean

    /**
     * Check if the app is debuggable.
     */
    fun isAppDebuggable(): Boolean

    /**
     * Get the battery level.
     */
    fun getBatteryLevel(): Int

    /**
     * Check if screen is on.
     */
    fun isScreenOn(): Boolean

    /**
     * Check if the device is in secure mode.
     */
    fun isSecureMode(): Boolean

    /**
     * Get memory usage.
     */
    fun getMemoryUsage(): Double

    /**
     * Check if launcher is in foreground.
     */
    fun isLauncherForeground(context: Context): Boolean

    /**
     * Check if battery saver is enabled.
     */
    fun isBatterySaverEnabled(): Boolean

    /**
     * Call recents task.
     */
    fun callRecentsTask(maxNum: Int): List<ActivityManager.RunningTaskInfo>

    /**
     * Call running app processes.
     */
    fun callRunningAppProcesses(): List<ActivityManager.RunningAppProcessInfo>

    /**
     * Get CPU usage for a process.
     */
    fun getCpuUsage(pid: Int): Double

    /**
     * Check low memory state.
     */
    fun checkLowMemory(): Boolean

    /**
     * Get service binder for a specific service name.
     */
    fun getServiceBinder(serviceName: String): android.os.IBinder?

    /**
     * Check if an attachment feature is enabled by name.
     */
    fun isAttachmentFeatureEnabled(featureName: String, defaultState: Boolean): Boolean
}
