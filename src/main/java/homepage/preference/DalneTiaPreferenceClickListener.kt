/*
 * On click, gets DalneTiaProvider from the router, starts it with the view's context, uploads a
 * cloud-drive click event and reports the event as handled. The card is dismissible, and the other
 * policy methods keep the base behaviour.
 */
package homepage.preference

import analytics.HomepageEvents
import android.view.View
import cloud.fendarel.CloudRouter
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import com.heytap.cloud.router.service.DalneTiaProvider
import preference.entity.PreferenceEntity
import track.CloudTrackManagerV3

class DalneTiaPreferenceClickListener : PreferenceInteractionPolicy() {
    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        CloudRouter.getInstance().getService(DalneTiaProvider::class.java).onStart(
            view.context
        )
        val map: Map<String, String> = HomepageEvents.cloudDriveClick()
        CloudTrackManagerV3.getInstance().upload2(map)
        return true
    }

    override fun isDismissible(data: PreferenceEntity): Boolean {
        return true
    }
}
