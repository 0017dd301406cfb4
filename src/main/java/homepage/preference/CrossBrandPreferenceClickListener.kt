/*
 * Homepage card policy that opens the cross-brand page and uploads a brand click event. The card
 * is always clickable, while shouldShow, isDismissible and needsRefresh return false for every
 * entity.
 */
package homepage.preference

import analytics.HomepageEvents
import android.view.View
import com.heytap.cloud.crossbrand.CrossBrandManager
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import homepage.entity.HomePageCardPreferenceEntity
import preference.entity.PreferenceEntity
import track.CloudTrackManagerV3
import java.util.UUID

class CrossBrandPreferenceClickListener : PreferenceInteractionPolicy() {
    override fun shouldShow(data: PreferenceEntity): Boolean {
        return false
    }

    override fun isClickable(data: PreferenceEntity): Boolean {
        return true
    }

    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        // Other entity types, or a card with no crossBrand, return false, so nothing is opened or
        // tracked.
        if (data !is HomePageCardPreferenceEntity || data.crossBrand == null) {
            return false
        }
        // A new random ID is made for each click, and the same ID goes to both the page jump and
        // the tracking event.
        val requestId = UUID.randomUUID().toString()
        CrossBrandManager
            .jumpToCrossBrandPage(view.context, requestId, data.crossBrand)
        val map: Map<String, String> = HomepageEvents.cloudBrandClick(requestId, data.crossBrand.brand)
        CloudTrackManagerV3.getInstance().upload2(map)
        return true
    }

    override fun isDismissible(data: PreferenceEntity): Boolean {
        return false
    }

    override fun needsRefresh(data: PreferenceEntity): Boolean {
        return false
    }
}
