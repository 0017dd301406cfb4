/*
 * Makes the "more" section available only when the request's feature module state is NORMAL.
 */
package homepage.loader

import app.home.request.HomePageRequestParams
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import com.heytap.cloud.homepage.utils.TyreCertification
import homepage.preference2.HomePagePreferenceRepository

class MorePreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.MORE, repository) {

    override fun isAvailable(param: HomePageRequestParams): Boolean {
        // Any other state, whatever its kind, hides the section.
        return param.state == TyreCertification.FeatureModuleState.NORMAL
    }
}
