/*
 * A click starts login through CloudAccountManager with a null argument and is reported as
 * handled. The card is clickable, and shouldShow returns false for every entity.
 */
package homepage.preference

import android.view.View
import account.manager.CloudAccountManager
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import preference.entity.PreferenceEntity

class DefaultPreferenceClickListener : PreferenceInteractionPolicy() {
    override fun shouldShow(data: PreferenceEntity): Boolean {
        return false
    }

    override fun isClickable(data: PreferenceEntity): Boolean {
        return true
    }

    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        CloudAccountManager.getInstance().login(null)
        return true
    }
}
