/*
 * Offers the login card only to a logged-out user whose account-login sync switch preference is
 * on.
 */
package homepage.loader

import app.home.request.HomePageRequestParams
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import homepage.preference2.HomePagePreferenceRepository
import status.StatusPrefUtils

class LoginPreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.LOGIN, repository) {
    override fun isAvailable(param: HomePageRequestParams): Boolean {
        // No repository config check is made, unlike most other styles here.
        return !param.isLogin &&
                StatusPrefUtils.getBoolean3(param.context, "key_account_login_key_sync_switch_state")
    }
}
