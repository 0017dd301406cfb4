/*
 * Builds the find-my-phone home card. Its availability depends on a home preference, device
 * support and the repository config. update reads whether the feature is on and turns that into
 * the card's checked state, its description and an optional note.
 */
package homepage.loader

import com.heytap.cloud.R

import app.home.request.HomePageRequestParams
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import xc.feature.FindMyPhoneMgr
import homepage.entity.HomePageCardPreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import status.StatusPrefUtils

class FindPhonePreference(repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(HomePagePreferenceStyle.FIND_PHONE, repository) {

    override fun isAvailable(param: HomePageRequestParams): Boolean {
        return StatusPrefUtils.getBoolean3(param.context, "key_home_find_device") &&
                FindMyPhoneMgr.getInstance().isFindPhoneSupported(param.context) &&
                repository.shouldLoadConfig(style.configName)
    }

    /**
     * isAvailable is called again here, so the card's visibility follows the same three checks.
     */
    override fun update(param: HomePageRequestParams) {
        val checked = FindMyPhoneMgr.getInstance().isFindPhoneOpen(param.context)
        // When the feature is off, the description shows the not-open text and the summary note is
        // null.
        val bottomTitle = if (!checked) {
            param.context.getString(R.string.setting_not_open)
        } else {
            param.context.getString(R.string.find_phone_card_subtitle)
        }
        val note = if (checked) {
            param.context.getString(R.string.component_desc_findmyph_tips)
        } else {
            null
        }
        val card = HomePageCardPreferenceEntity(
            style = style,
            title = param.context.getString(R.string.find_my_phone),
            isVisible = isAvailable(param),
            summary = note,
            isChecked = checked,
            iconRes = R.drawable.ic_action_settings_find_phone,
            descriptionText = bottomTitle,
        )
        // The card is stored under its own style, passing false for the last argument.
        repository.putPreference(card.style, card, false)
    }

}
