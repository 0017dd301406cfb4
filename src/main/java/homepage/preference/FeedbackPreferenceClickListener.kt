/*
 * On click, passes the hosting Activity to OperationFacade.handleActivity and uploads a
 * help-center click event.
 */
package homepage.preference

import analytics.HomepageEvents
import android.app.Activity
import android.view.View
import utils.CloudLog
import app.operation.OperationFacade
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import preference.entity.PreferenceEntity
import track.CloudTrackManagerV3

class FeedbackPreferenceClickListener : PreferenceInteractionPolicy() {
    companion object {
        private const val TAG: String = "HelpPreferenceClickListener"
    }

    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        val ctx = view.context
        // handleActivity needs an Activity, so a view whose context is not an Activity opens
        // nothing and tracks nothing; only an error is logged.
        val activity = if (ctx is Activity) ctx else null
        if (activity != null) {
            OperationFacade.handleActivity(activity, true)
            val map: Map<String, String> = HomepageEvents.helpCenterClick()
            CloudTrackManagerV3.getInstance().upload2(map)
        } else {
            CloudLog.error(
                TAG,
                "view.context is not Activity, cannot open feedback"
            )
        }
        // True is returned on both paths, including the one where nothing was opened.
        return true
    }

    override fun isClickable(data: PreferenceEntity): Boolean {
        return true
    }
}
