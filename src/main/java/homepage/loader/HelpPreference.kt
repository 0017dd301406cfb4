/*
 * Builds the help card from two preferences. The help-center flag supplies the title, and the
 * online-usage flag supplies a text and a URL that depend on a regional feature check.
 */
package homepage.loader

import com.heytap.cloud.R

import app.device.DeviceFeatureUtils
import app.home.request.HomePageRequestParams
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import homepage.entity.HomePageCardPreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import status.StatusPrefUtils

class HelpPreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.HELP, repository) {

    override fun update(param: HomePageRequestParams) {
        val helpCenterSelect =
            StatusPrefUtils.getBoolean3(param.context, "key_home_help_center")
        // When the help center preference is off, the title stays null.
        val title = if (helpCenterSelect) {
            param.context.getString(R.string.help_feedback)
        } else {
            null
        }
        var summary: CharSequence? = null
        // The URL stays empty, and the summary null, unless the online-usage preference is on.
        var url = ""
        val wapSelect =
            StatusPrefUtils.getBoolean3(param.context, "key_cloud_wap_key_sync_switch_state")
        if (wapSelect) {
            if (DeviceFeatureUtils.isFeatureEnabledForRegion()) {
                summary = param.context.getString(R.string.dest_usage_check_online)
                url = "regional-portal.example"
            } else {
                summary = param.context.getString(R.string.usage_check_online)
                url = "portal.example"
            }
        }
        // The card is visible if either the title or the online-usage text is present. With both
        // preferences off it is stored hidden.
        val selectable = !title.isNullOrEmpty() || !summary.isNullOrEmpty()
        // The URL goes into the summary field and the online-usage text into descriptionText.
        val card = HomePageCardPreferenceEntity(
            style = style,
            title = title,
            isVisible = selectable,
            summary = url,
            descriptionText = summary,
        )
        repository.putPreference(card.style, card, false)
    }

}
