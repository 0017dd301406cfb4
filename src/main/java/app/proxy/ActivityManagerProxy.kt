package app.proxy

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import com.oplus.os.OplusBuild
import android.os.IBinder
import util.ReflectionUtils
import com.oplus.wrapper.os.UserHandle
import nordezo.OplusSystemProps
import app.context.GlobalContext

/**
 * Device capabilities that the device layer asks about: each answer comes from the framework or
 * from the vendor OS, asked again on every call.
 */
object ActivityManagerProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: ActivityManagerProxy = this

    /** Whether the phone has a telephony radio (the agreement texts name phone data only then). */
    fun isSupportTelephony(context: Context?): Boolean =
        context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true

    /** The disk's mobile-data transfer switch is hidden on a phone without a telephony radio. */
    fun shouldHideMobileNetwork(): Boolean = !isSupportTelephony(GlobalContext.getContext())

    /** Whether the system is Android 12 (S) or later. */
    fun isSupported(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S

    /** Whether the vendor OS is its mixed-region 12.x build (from its 12.0 up to 13.0); false where the OS does not say. */
    val isOplusMix: Boolean
        get() {
            val from = oplusBuildConstant("OplusOS_12_0")
            val to = oplusBuildConstant("OplusOS_13_0")
            val version = OplusBuild.getOplusOSVERSION()
            return from > 0 && version >= from && (to <= 0 || version < to)
        }

    private fun oplusBuildConstant(name: String): Int =
        try { OplusBuild::class.java.getField(name).getInt(null) } catch (e: Exception) { -1 }

    /**
     * The user id of this process, the tag that tells the users of one phone apart.
     */
    /** The battery capacity (mAh) from the framework's power profile. */
    fun getPowerProfileCapacity(): Double {
        val profileClass = Class.forName("com.android.internal.os.PowerProfile")
        val profile = profileClass.getConstructor(Context::class.java).newInstance(GlobalContext.getContext())
        return profileClass.getMethod("getAveragePower", String::class.java).invoke(profile, "battery.capacity") as Double
    }

    fun getSafeDeviceTag(): Int = UserHandle.myUserId()

    /** A boolean system property, or [def] when it is not set. */
    fun getSystemPropertyBoolean(key: String, def: Boolean): Boolean = android.os.SystemProperties.getBoolean(key, def)

    /**
     * The vendor OS keeps a user-revised device name in its own settings key.
     */
    fun isReviseDeviceNameSupported(): Boolean = OplusSystemProps.isOplusOs()

    /** The vendor OS names the app "Cloud Service" (its drive folder takes that name); other builds name it "HeyTap Cloud". */
    fun useCloudServiceName(): Boolean = OplusSystemProps.isOplusOs()

    /** An export (overseas) ROM: the phone's region mark is not the domestic one. */
    fun isExpRom(): Boolean = com.heytap.cloud.commonbase.utils.AppUtils.isExp()

    /**
     * What isFlagSet, isDebugEnabled, isFeatureEnabled, isFeatureSupported, isRegionSupported and
     * isEnabled compare with (encoded keys) is not given here: none of them holds.
     */
    fun isFlagSet(): Boolean = false

    fun isDebugEnabled(): Boolean = false

    fun isFeatureEnabled(): Boolean = false

    fun isFeatureSupported(): Boolean = false

    fun isRegionSupported(): Boolean = false

    fun isEnabled(): Boolean = false

    /**
     * The binder of a system service by its name, from the framework's service manager; null when
     * the phone has no such service.
     */
    fun getServiceBinder(name: String): IBinder? =
        ReflectionUtils.invokeStaticMethod("android.os.ServiceManager", "getService", arrayOf<Class<*>>(String::class.java), arrayOf<Any>(name)) as IBinder?

    /**
     * Whether the phone has a telephony radio (the mobile-data options); a null context gives false.
     */
    fun isContextFeatureEnabled(context: Context?): Boolean = isSupportTelephony(context)

    /** The app's processes that are running now, from the framework's activity manager. */
    fun getRunningAppProcesses(): List<ActivityManager.RunningAppProcessInfo>? =
        (GlobalContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.runningAppProcesses

    /** The most recent tasks, newest first, at most maxNum of them. */
    @Suppress("DEPRECATION")
    fun getRunningTasks(maxNum: Int): List<ActivityManager.RunningTaskInfo>? =
        (GlobalContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.getRunningTasks(maxNum)

    /**
     * The power (mAh) that the app with this uid used since the last charge, from the system's battery
     * usage stats; 0.0 when the uid has no entry. Throws where the system keeps the stats from the app.
     */
    fun getPowerUse(uid: Int): Double {
        val manager = GlobalContext.getContext().getSystemService("batterystats")
            ?: throw IllegalStateException("no battery stats service")
        val stats = manager.javaClass.getMethod("getBatteryUsageStats").invoke(manager)
        val consumers = stats.javaClass.getMethod("getUidBatteryConsumers").invoke(stats) as List<*>
        for (consumer in consumers) {
            if (consumer!!.javaClass.getMethod("getUid").invoke(consumer) == uid) {
                return consumer.javaClass.getMethod("getConsumedPower").invoke(consumer) as Double
            }
        }
        return 0.0
    }
}
