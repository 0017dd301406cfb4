package appstate

import android.content.pm.PackageManager
import app.context.GlobalContext
import utils.CloudLog

/**
 * Turns an installed package on or off through the package manager.
 */
object PackageStateHelper {
    private const val TAG = "PackageStateHelper"

    @JvmStatic
    fun setPackageEnabled(enabled: Boolean, packageName: String) {
        val state = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        val packageManager = GlobalContext.getContext().packageManager
        if (packageManager.getApplicationEnabledSetting(packageName) != state) {
            packageManager.setApplicationEnabledSetting(packageName, state, PackageManager.DONT_KILL_APP)
        }
        CloudLog.info(TAG, "setPackageEnabled $packageName enabled=$enabled")
    }
}
