/*
 * Registers the header style with the repository and adds no behaviour of its own.
 */
package homepage.loader

import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import homepage.preference2.HomePagePreferenceRepository

class HeaderPreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.HEADER, repository)
