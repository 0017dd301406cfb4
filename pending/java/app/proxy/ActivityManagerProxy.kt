/*
 * Answers questions about the device and the running app by passing each call unchanged to one
 * implementation object and returning its answer as it comes. These questions cover foreground
 * state, screen, battery, memory, CPU, network, airplane mode and running processes or tasks. The
 * implementation is fetched from ServiceProvider once, when the object is first used, and every
 * method of the singleton shares it. Nothing is cached or checked here, so null, range and failure
 * behaviour is left to the implementation.
 */
package app.proxy

import android.app.ActivityManager
import android.content.Context
import android.os.IBinder
import app.device.compat.ProcessStateProvider
import app.services.ServiceProvider

object ActivityManagerProxy : ProcessStateProvider {

    /**
     * Created during the object's initialization, so if fetching it throws, initialization fails
     * and no member of this object can be used afterwards.
     */
    private val serviceImpl = ServiceProvider.createWifiService()

    override fun isForeground(): Boolean {
        return serviceImpl.isForeground()
    }

    /**
     * Hands back the very list the implementation returned, so changes a caller makes to it land
     * in that same list.
     */
    override fun getRunningAppProcesses2(): MutableList<ActivityManager.RunningAppProcessInfo> {
        return serviceImpl.getRunningAppProcesses2()
    }

    override fun isScreenOn(): Boolean {
        return serviceImpl.isScreenOn()
    }

    override fun isLowMemory(): Boolean {
        return serviceImpl.isLowMemory()
    }

    override fun isCharging(): Boolean {
        return serviceImpl.isCharging()
    }

    override fun isNetworkAvailable(): Boolean {
        return serviceImpl.isNetworkAvailable()
    }

    override fun getBatteryLevel(): Int {
        return serviceImpl.getBatteryLevel()
    }

    override fun isDebuggable(): Boolean {
        return serviceImpl.isDebuggable()
    }

    /**
     * A null context is passed on as is; this proxy adds no fallback for it.
     */
    override fun isLauncherVisible(context: Context?): Boolean {
        return serviceImpl.isLauncherVisible(context)
    }

    override fun isPowerSaving(): Boolean {
        return serviceImpl.isPowerSaving()
    }

    override fun isSecure(): Boolean {
        return serviceImpl.isSecure()
    }

    /**
     * coreIndex is forwarded without any range check.
     */
    override fun getCpuUsage(coreIndex: Int): Double {
        return serviceImpl.getCpuUsage(coreIndex)
    }

    override fun getMemoryUsage(): Double {
        return serviceImpl.getMemoryUsage()
    }

    /**
     * Null comes back whenever the implementation gives null for the name.
     */
    override fun getServiceBinder(name: String): IBinder? {
        return serviceImpl.getServiceBinder(name)
    }

    /**
     * defaultValue goes on unchanged, so which value applies for an unknown feature is the
     * implementation's choice.
     */
    override fun isFeatureEnabled(feature: String, defaultValue: Boolean): Boolean {
        return serviceImpl.isFeatureEnabled(feature, defaultValue)
    }

    override fun isAirplaneMode(): Boolean {
        return serviceImpl.isAirplaneMode()
    }

    override fun isMobileDataOn(): Boolean {
        return serviceImpl.isMobileDataOn()
    }

    /**
     * maxNum is forwarded without a bound, and a null result is returned as null.
     */
    override fun getRunningTasks2(maxNum: Int): List<ActivityManager.RunningTaskInfo>? {
        return serviceImpl.getRunningTasks2(maxNum)
    }

    override fun isWifiConnected(): Boolean {
        return serviceImpl.isWifiConnected()
    }
}
