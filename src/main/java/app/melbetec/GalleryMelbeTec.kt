/*
 * Applies a new gallery sync switch state unless AldaTor supports the gallery module.
 * PeldaVanKeys.isAboveThreshold reduces the state to on or off. A UI-driven change only broadcasts
 * the album sync change and, when the switch is on, schedules two album sync tasks. Any other
 * change also stores a Wi-Fi-only or closed state and toggles a package's enabled state off the
 * caller's thread. On enable it then checks the force-enable notification and resets the alarm; on
 * disable it clears the stored sync result and metadata codes.
 */
package app.melbetec

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import app.result.convert.StatusPrefs
import app.settings.SwitchStateConstants
import appstate.PackageStateHelper
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan
import thread.ThreadUtils

class GalleryMelbeTec : PeldaVanChangeHandler() {

    override fun applySwitch(peldaVan: PeldaVan, uiChange: Boolean) {
        val context = GlobalContext.getContext()
        val packageName = AppConstants.PACKAGE_GALLERY
        if (AldaTorManager.checkModuleIsSupport(context, packageName)) {
            CloudLog.debug(TAG, "onSwitchChanged checkModuleIsSupport return, package: $packageName")
            return
        }
        val open = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        // GPRS开关改变，调整
        if (uiChange) {
            CloudLog.warn(
                "HandleTaskSync",
                "GalleryMelbeTec setSwitchGPRSSyncLogic isGPRSOpen:$open"
            )
            StatusManager.notifyChange(
                context,
                "album",
                "sync"
            )
            // Switching off in this branch schedules nothing and leaves stored state untouched.
            if (open) {
                TaskSchedule.getInstance()
                    .scheduleSync("album", 1, 0x10000, 1, 0, "2")
                TaskSchedule.getInstance()
                    .scheduleSync("album", 0, 0x10000, 1, 200, "2")
            }
        } else {
            CloudLog.info(TAG, "setSwitchLogic isOpen:$open")
            // In this branch an open switch is always stored as Wi-Fi only.
            StatusPrefs.putInt(
                context,
                "album_dir",
                "key_sync_switch_state",
                if (open) {
                    SwitchStateConstants.stateOpenOnlyWifi
                } else {
                    SwitchStateConstants.stateClose
                }
            )
            StatusManager.notifyChange(
                context,
                "album",
                "sync"
            )
            // Runs asynchronously, so the package state may change after this method returns.
            ThreadUtils.runAsync {
                setCloudPackageEnabled(open)
            }
            if (open) {
                ForceEnableNotifier.checkNotification("album")
                TaskSchedule.getInstance().resetAlarm()
            } else {
                // Both codes are reset to 0 on close, so no earlier sync result stays stored.
                StatusPrefs.putInt(context, "album", "key_sync_result_code", 0)
                StatusPrefs.putInt(context, "album", "key_sync_metadata_code", 0)
            }
        }
    }

    private fun setCloudPackageEnabled(cloudCheck: Boolean) {
        PackageStateHelper.setPackageEnabled(cloudCheck, "com.heytap.cloud")
    }

    companion object {
        private const val TAG = "GalleryMelbeTec"
    }
}
