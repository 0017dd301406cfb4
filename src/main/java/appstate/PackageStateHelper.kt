package appstate

import android.content.pm.PackageManager
import app.context.GlobalContext
import utils.CloudLog

/**
 * Pins an installed package enabled through the package manager, or lets it go back to the state its
 * manifest gives; it never disables the package (the caller, a sync switch, names this app itself).
 */
object PackageStateHelper {
    private const val TAG = "PackageStateHelper"

    @JvmStatic
    fun setPackageEnabled(enabled: Boolean, packageName: String) {
        val state = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
        }
        val packageManager = GlobalContext.getContext().packageManager
        if (packageManager.getApplicationEnabledSetting(packageName) != state) {
            packageManager.setApplicationEnabledSetting(packageName, state, PackageManager.DONT_KILL_APP)
        }
        CloudLog.info(TAG, "setPackageEnabled $packageName enabled=$enabled")
    }
}
