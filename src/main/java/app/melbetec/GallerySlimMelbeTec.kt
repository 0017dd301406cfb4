/*
 * Handles a change of the gallery slimming switch by broadcasting an album slimming status change,
 * unless AldaTor reports the gallery module as supported. The same notification is sent whatever
 * the new switch state is.
 */
package app.melbetec

import app.cloud.switchui.PeldaVanChangeHandler
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan

class GallerySlimMelbeTec : PeldaVanChangeHandler() {
    override fun applySwitch(peldaVan: PeldaVan, uiChange: Boolean) {
        val context = GlobalContext.getContext()
        val packageName = AppConstants.PACKAGE_GALLERY
        // Returns early, broadcasting nothing, whenever AldaTor reports the gallery module as
        // supported.
        if (AldaTorManager.checkModuleIsSupport(context, packageName)) {
            CloudLog.debug(TAG, "onSwitchChanged checkModuleIsSupport return, package: $packageName")
            return
        }
        StatusManager.notifyChange(context, "album", "slimming")
    }

    companion object {
        private const val TAG = "GallerySlimMelbeTec"
    }
}
