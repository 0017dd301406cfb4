/*
 * Makes the cloud space card available only for a logged-in user with the "key_home_manage_space"
 * preference on, and only when the repository allows loading this style's config.
 */
package homepage.loader

import app.home.request.HomePageRequestParams
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import homepage.preference2.HomePagePreferenceRepository
import status.StatusPrefUtils

class DalraNiaPreference2(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.CLOUD_SPACE, repository) {
    override fun isAvailable(param: HomePageRequestParams): Boolean {
        // Login is checked first, so logged-out users never reach the preference or repository.
        return param.isLogin &&
                StatusPrefUtils.getBoolean3(param.context, "key_home_manage_space") &&
                repository.shouldLoadConfig(style.configName)
    }
}
