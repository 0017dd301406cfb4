package app.proxy

import android.content.Context
import android.os.IBinder
import util.ReflectionUtils
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.wrapper.os.UserHandle
import nordezo.OplusSystemProps

/**
 * Device capabilities that the device layer asks about: each answer comes from the features the
 * phone declares (OplusFeatureConfigManager) or from the vendor OS, asked again on every call.
 */
object ActivityManagerProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: ActivityManagerProxy = this

    private fun hasFeature(name: String): Boolean = OplusFeatureConfigManager.getInstance().hasFeature(name)

    /**
     * The user id of this process, the tag that tells the users of one phone apart.
     */
    fun getSafeDeviceTag(): Int = UserHandle.myUserId()

    /**
     * The vendor OS keeps a user-revised device name in its own settings key.
     */
    fun isReviseDeviceNameSupported(): Boolean = OplusSystemProps.isOplusOs()

    /**
     * A tablet.
     */
    fun isFlagSet(): Boolean = hasFeature("oplus.hardware.type.tablet")

    /**
     * A foldable phone.
     */
    fun isDebugEnabled(): Boolean = hasFeature("oplus.hardware.type.fold")

    fun isFeatureEnabled(): Boolean = hasFeature("oplus.software.cloud.exp_feature")

    fun isFeatureSupported(): Boolean = hasFeature("oplus.software.cloud.feature_support")

    fun isRegionSupported(): Boolean = hasFeature("oplus.software.cloud.region_support")

    fun isEnabled(): Boolean = hasFeature("oplus.software.cloud.enabled")

    /**
     * The binder of a system service by its name, from the framework's service manager; null when
     * the phone has no such service.
     */
    fun getServiceBinder(name: String): IBinder? =
        ReflectionUtils.invokeStaticMethod("android.os.ServiceManager", "getService", arrayOf<Class<*>>(String::class.java), arrayOf<Any>(name)) as IBinder?

    /**
     * A null context gives false.
     */
    fun isContextFeatureEnabled(context: Context?): Boolean =
        context?.packageManager?.hasSystemFeature("oplus.software.cloud.context_feature") ?: false
}
