/*
 * A click gets ProfileProvider from the router and has it load the profile with the view's
 * context. The event is always reported as handled.
 */
package homepage.preference

import android.view.View
import cloud.fendarel.CloudRouter
import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import com.heytap.cloud.router.service.ProfileProvider
import preference.entity.PreferenceEntity

class ProfilePreferenceClickListener : PreferenceInteractionPolicy() {
    override fun handleViewEvent(view: View, data: PreferenceEntity): Boolean {
        CloudRouter.getInstance().getService(ProfileProvider::class.java)
            .loadProfile(view.context)
        return true
    }
}
