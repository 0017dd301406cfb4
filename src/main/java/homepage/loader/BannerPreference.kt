/*
 * Marks the home-page banner as compact and makes it available only when the banner sync switch
 * preference is on, AppUtils.isFeatureEnabled() is false and the repository agrees to load the
 * banner's config.
 */
package homepage.loader

import app.home.request.HomePageRequestParams
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import homepage.preference2.HomePagePreferenceRepository
import status.StatusPrefUtils

class BannerPreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.BANNER, repository) {

    /**
     * banner 存在的条件:
     * 1，主动同步-banner同步开启
     * 2，AppUtils.isFeatureEnabled() 为 false
     * 3，配置开启
     */
    override fun isAvailable(param: HomePageRequestParams): Boolean {
        // The checks are evaluated left to right and stop at the first false, so the repository is
        // only asked when both preference checks pass.
        return StatusPrefUtils.getBoolean3(param.context, "key_cloud_banner_key_sync_switch_state") &&
                !AppUtils.isFeatureEnabled() &&
                repository.shouldLoadConfig(style.configName)
    }

    override fun isCompact(): Boolean {
        return true
    }

}
