/*
 * Answers ProcessStateProvider by probing the device through brand comparisons, OS-version checks,
 * feature flags, power-profile data and running task or process lists. Version-dependent members
 * test the most specific vendor build first, then fall back through Android 14 and Android R or Q
 * to the deprecated ActivityManager calls. The only state is two constant strings, so every read
 * queries the system again.
 */
package app.platform.bridge

import android.app.ActivityManager
import android.app.OplusActivityManager
import android.content.Context
import android.os.Build
import android.os.OplusPowerManager
import app.device.compat.ProcessStateProvider
import utils.CloudLog
import app.services.PureModule
import com.heytap.cloud.pure.util.BuildVersionUtils
import com.heytap.cloud.pure.util.PureDeviceUtil
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.content.OplusFeatureConfigManager
import powerapi.OplusPowerManagerSystem
import powercompat.PowerConsumptionReader
import powercompat.PowerProfileHelper
import sysprop.SystemPropertyHelper

/**
 * 系统 API 桥接实现类。
 *
 * 对应：[ProcessStateProvider]
 */
internal class SystemApiImpl : ProcessStateProvider {
    private val logTag: String = "PureSystemApi"
    private val powerProfileClassName: String = "com.android.internal.os.PowerProfile"

    override val isCharging: Boolean get() {
        // The value comes only from a case-insensitive comparison between a brand decoded from a
        // literal and PureDeviceUtil.getBrand().
        return PureDeviceUtil.decodeBrand("T25lUGx1cw==").equals(PureDeviceUtil.getBrand(), ignoreCase = true)
    }
    override fun isScreenOn(): Boolean {
        return PureDeviceUtil.isAndroid14AndOplus13()
    }
    /**
     * The brand test behind isCharging runs first and short-circuits, so isFlagEnabled is only
     * consulted on a brand match.
     */
    override val isNetworkAvailable: Boolean get() = isCharging && isFlagEnabled()
    override val isSecure: Boolean get() {
        // Same brand comparison pattern as isCharging, against a different encoded literal;
        // isPowerSaving below works the same way.
        return PureDeviceUtil.decodeBrand("b3Bwbw==").equals(PureDeviceUtil.getBrand(), ignoreCase = true)
    }
    override val isPowerSaving: Boolean get() {
        return PureDeviceUtil.decodeBrand("UmVhbG1l").equals(PureDeviceUtil.getBrand(), ignoreCase = true)
    }
    override val isAirplaneMode: Boolean get() = PureDeviceUtil.isOplusOs12_1()
    override val isMobileDataOn: Boolean get() = PureDeviceUtil.isAndroid12()
    override val isWifiConnected: Boolean get() = PureDeviceUtil.isAbove12_0()
    override val isLowMemory: Boolean get() {
        // The feature-config query is made only on Android R and later; older builds report false
        // without asking.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold")
        } else {
            false
        }
    }
    override val isTablet: Boolean get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet")
        } else {
            false
        }
    }
    override val batteryLevel: Int get() = PureDeviceUtil.getOsVersion()
    override fun getCpuUsage(uid: Int): Double {
        // Branches are tried top to bottom, so a vendor Android 14 build uses OplusPowerManager
        // even though the next branch would also match. Below R the result is 0.0.
        return when {
            BuildVersionUtils.isOplusAndroid14OrAbove() -> OplusPowerManager().getAppPowerConsumed(uid)
            BuildVersionUtils.isAndroid14OrAbove() -> OplusPowerManagerSystem.getAppPowerConsumed(uid)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> PowerConsumptionReader(PureModule.context).getAppPowerConsumed(uid)
            else -> 0.0
        }
    }
    override val memoryUsage: Double
        get() {
            // Reads the battery.capacity entry of the power profile. Any exception, including
            // reflection failures and the cast to Double on old builds, is logged and becomes 0.0.
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
                        com.oplus.wrapper.os.PowerProfile(PureModule.context).getAveragePower("battery.capacity")
                    } else {
                        PowerProfileHelper.getAveragePower(PureModule.context, "battery.capacity")
                    }
                } else {
                    // 低版本用反射调用PowerProfile内部API
                    val powerProfileClass = Class.forName(powerProfileClassName)
                    val powerProfile = powerProfileClass.getConstructor(Context::class.java).newInstance(PureModule.context)
                    powerProfileClass.getMethod("getAveragePower", String::class.java).invoke(powerProfile, "battery.capacity") as Double
                }
            } catch (e: Exception) {
                CloudLog.error(logTag, "get PowerProfile error: ${e.message}")
                0.0
            }
        }
    override fun isLauncherVisible(context: Context?): Boolean {
        val packageManager = context?.getPackageManager()
        // A null context or package manager yields false; otherwise the result is whether the
        // telephony feature is present.
        return packageManager?.hasSystemFeature("android.hardware.telephony") ?: false
    }
    override fun isDebuggable(): Boolean {
        // Requires the same brand match as isCharging and then isOplusMix, checked in that order.
        return PureDeviceUtil.decodeBrand("T25lUGx1cw==").equals(PureDeviceUtil.getBrand(), ignoreCase = true) && PureDeviceUtil.isOplusMix()
    }
    override fun isFeatureEnabled(feature: String, defaultValue: Boolean): Boolean {
        // defaultValue is passed to whichever helper matches the build. An exception returns false
        // even when defaultValue is true.
        return try {
            if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
                com.oplus.wrapper.os.SystemProperties.getBoolean(feature, defaultValue)
            } else {
                SystemPropertyHelper.getBoolean(feature, defaultValue)
            }
        } catch (exception: Exception) {
            false
        }
    }
    override fun getServiceBinder(name: String): android.os.IBinder? {
        // Only UnSupportedApiVersionException is turned into null; any other exception propagates
        // to the caller.
        return try {
            PureDeviceUtil.checkServiceBinder(name)
        } catch (ex: UnSupportedApiVersionException) {
            CloudLog.debug(logTag, "connectHoraeService : ${ex}")
            null
        }
    }
    override fun getRunningTasks2(maxNum: Int): List<ActivityManager.RunningTaskInfo> {
        // Uses the same newest-first order as getCpuUsage. The last branch needs
        // PureModule.context to be non-null, because the getSystemService result is cast without a
        // null check.
        return when {
            BuildVersionUtils.isOplusAndroid14OrAbove() -> {
                OplusActivityManager().getRunningTasks(maxNum)
            }
            BuildVersionUtils.isAndroid14OrAbove() -> {
                com.oplusx.sysapi.app.a_2.d(maxNum)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                com.oplus.compat.app.a_2.b(maxNum)
            }
            else -> {
                @Suppress("DEPRECATION")
                (PureModule.context?.getSystemService("activity") as android.app.ActivityManager).getRunningTasks(maxNum)
            }
        }
    }
    override val runningAppProcesses2: List<ActivityManager.RunningAppProcessInfo>?
        get() {
            // The compat branch here already applies from Android Q, one level below
            // getRunningTasks2, so on Q devices the two methods take different paths.
            return when {
                BuildVersionUtils.isOplusAndroid14OrAbove() -> {
                    OplusActivityManager().getRunningAppProcesses()
                }
                BuildVersionUtils.isAndroid14OrAbove() -> {
                    com.oplusx.sysapi.app.a_2.c()
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    com.oplus.compat.app.a_2.a(PureModule.context)
                }
                else -> {
                    @Suppress("DEPRECATION")
                    (PureModule.context?.getSystemService("activity") as android.app.ActivityManager).getRunningAppProcesses()
                }
            }
        }

    /**
     * Serves as the second condition of isNetworkAvailable.
     */
    fun isFlagEnabled(): Boolean = PureDeviceUtil.isOplusOs13_0()
}
