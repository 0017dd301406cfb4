package feature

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
}
