package feature

import android.content.Context
import android.content.pm.PackageManager
import app.peldavan.PeldaVanKeys
import app.peldavan.PeldaVanManager2

/**
 * Which of the cloud switches (named by module, as the web pages name them) this device offers, and
 * which are app-wide settings rather than one module's switch.
 */
object ContextFeatureChecker {

    /** A module without a switch id, or whose switch this device does not offer. */
    @JvmStatic
    fun isIgnored(module: String): Boolean {
        val key = PeldaVanKeys.getSwitchKey(module) ?: return true
        return !PeldaVanManager2.getEnabledKeys().contains(key)
    }

    /** The settings that default to off (timed backup, mobile data) apply to every module. */
    @JvmStatic
    fun isGlobalSwitch(module: String): Boolean {
        val key = PeldaVanKeys.getSwitchKey(module) ?: return false
        return !PeldaVanManager2.isSwitchEnabled(key)
    }

    /**
     * Whether this device can hold SMS messages: a phone with telephony. Old backup packets' SMS data
     * can only come back to such a device.
     */
    @JvmStatic
    fun isSmsSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
}
