/*
 * Clicking checks connectivity with the application context. When connected, it opens the
 * find-my-phone screen through FindMyPhoneMgr; otherwise it opens Wi-Fi settings. The click event
 * is uploaded on both paths.
 */
package homepage.preference

import analytics.HomepageEvents
import android.app.Activity
import android.view.View
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import preference.entity.PreferenceEntity
import route.helper.RouteHelper
import track.CloudTrackManagerV3
import xc.feature.FindMyPhoneMgr

class NetworkPreferenceClickListener : PreferenceInteractionPolicy() {
    override fun isClickable(data: PreferenceEntity): Boolean {
        return true
    }

    override fun isDismissible(data: PreferenceEntity): Boolean {
        return true
    }

    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        if (NetworkUtil.isNetworkConnected(view.context.applicationContext)) {
            // Requires the view's context to be an Activity, because the cast throws
            // ClassCastException otherwise.
            FindMyPhoneMgr.getInstance().jumpToFindMyPhone(view.context as Activity, false)
        } else {
            RouteHelper.jumpToWifiSetting(view.context)
        }
        val map: Map<String, String> = HomepageEvents.findMyPhoneClick()
        CloudTrackManagerV3.getInstance().upload2(map)
        return true
    }
}
