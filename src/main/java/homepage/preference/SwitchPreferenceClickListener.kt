/*
 * Handles clicks on sync-module cards. Each click first uploads tracking events, then does one of
 * two things: it jumps to the module's home tab when the card supports AldaTor or the module is
 * syncable, or it toggles the module's sync switch through HomePageProvider. Turning a switch off
 * asks for confirmation by dialog until FeatureSwitch is enabled. Clickability and refresh depend
 * on the same flags.
 */
package homepage.preference

import analytics.HomepageEvents
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import utils.CloudLog
import cloud.fendarel.CloudRouter
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import com.heytap.cloud.homepage.utils.DialogUtils
import com.heytap.cloud.homepage.utils.FeatureSwitch
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.sync.module.constants.SyncModuleType
import homepage.entity.HomePageCardPreferenceEntity
import preference.entity.PreferenceEntity
import track.CloudTrackManagerV3

class SwitchPreferenceClickListener : PreferenceInteractionPolicy() {
    /**
     * Sends a module-specific entry event only for the note, record, private-safe and gallery
     * modules, then always sends a sync-app event.
     */
    private fun reportSwitchClick(data: HomePageCardPreferenceEntity) {
        CloudLog.warn(
            TAG,
            "trackSwitchClick module=" + data.syncModuleConfig.moduleId
        )
        var map: Map<String, String?>? = null
        val moduleId = data.syncModuleConfig.moduleId
        if (moduleId == SyncModuleType.NOTE.moduleId) {
            map = HomepageEvents.noteEntryClick()
        } else if (moduleId == SyncModuleType.RECORD.moduleId) {
            map = HomepageEvents.recordEntryClick()
        } else if (moduleId == SyncModuleType.PRIVATESAFE.moduleId) {
            map = HomepageEvents.privateSafeEntryClick()
        } else if (moduleId == SyncModuleType.GALLERY.moduleId) {
            map = HomepageEvents.albumEntryClick()
        }
        // Any other module ID leaves map null, so isNullOrEmpty skips the first upload.
        if (!map.isNullOrEmpty()) {
            CloudTrackManagerV3.getInstance().upload2(map)
        }
        // This runs before handleViewEvent changes any switch, so the status is the state at click
        // time, for example "1" for a checked card.
        val status = if (data.isChecked) "1" else "0"
        // Falls back to moduleId when the config has no appPackage.
        val pkgName = data.syncModuleConfig.appPackage ?: data.syncModuleConfig.moduleId
        CloudTrackManagerV3.getInstance()
            .upload2(HomepageEvents.syncAppClick(pkgName, status))
    }

    override fun isClickable(data: PreferenceEntity): Boolean {
        // Cards that support AldaTor are not clickable, and entities that are not cards use the
        // base rule.
        if (data is HomePageCardPreferenceEntity) {
            return !data.isSupportAldaTor
        }
        return super.isClickable(data)
    }

    override fun isDismissible(data: PreferenceEntity): Boolean {
        return true
    }

    override fun needsRefresh(data: PreferenceEntity): Boolean {
        if (data is HomePageCardPreferenceEntity) {
            // Asks for a refresh only for an unchecked card that neither supports AldaTor nor is
            // syncable, which is the case where the click turns the switch on.
            return !data.isSupportAldaTor && !data.isChecked && !data.isSyncableModule()
        }
        return super.needsRefresh(data)
    }

    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        // The cast throws ClassCastException for any entity that is not a
        // HomePageCardPreferenceEntity.
        val data = data as HomePageCardPreferenceEntity
        CloudLog.warn(
            TAG,
            "onPreferenceClick " + data.syncModuleConfig.moduleId
        )
        reportSwitchClick(data)
        // The view's context must be a FragmentActivity for this cast to succeed.
        val activity = view.context as FragmentActivity
        val provider = CloudRouter.getInstance().getService(HomePageProvider::class.java)
        // Navigation comes first: these cards never change the switch, even when checked.
        if (data.isSupportAldaTor || data.isSyncableModule()) {
            provider.jumpToHomeTab(activity, data.syncModuleConfig.moduleId)
        } else {
            if (data.isChecked) {
                // Once FeatureSwitch is enabled, turning a module off skips the dialog.
                if (FeatureSwitch.isEnabled()) {
                    provider.setSyncSwitch(activity, data.syncModuleConfig.moduleId, false)
                } else {
                    // Ask for confirmation before turning the module off
                    DialogUtils.showConfirmDialog(
                        view.context,
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            FeatureSwitch.setEnabled(true)
                            // Runs when the dialog calls the listener. The flag is set just before
                            // this call, so later turn-offs go straight to setSyncSwitch.
                            provider.setSyncSwitch(
                                activity,
                                data.syncModuleConfig.moduleId,
                                false
                            )
                        })
                }
            } else {
                // Turning a module on needs no confirmation.
                provider.setSyncSwitch(activity, data.syncModuleConfig.moduleId, true)
            }
        }
        return true
    }

    companion object {
        private val TAG: String = "SwitchPreferenceClickListener"
    }
}
