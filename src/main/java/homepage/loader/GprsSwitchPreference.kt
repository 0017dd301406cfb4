/*
 * Builds the mobile-network sync switch card and keeps a shared position value in step across it
 * and the cloud backup and find-phone cards. update creates the card, and onVisibilityChanged
 * reuses the stored card. Both go through updateSwitches, which counts the checked cards and
 * writes the result back to all three.
 */
package homepage.loader

import com.heytap.cloud.R

import app.home.request.HomePageRequestParams
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.homepage.preference.contract.HomePagePreferenceHandler
import homepage.entity.HomePageCardPreferenceEntity
import homepage.preference2.HomePagePreferenceRepository
import status.StatusPrefUtils

class GprsSwitchPreference(style: HomePagePreferenceStyle, repository: HomePagePreferenceRepository) :
    HomePagePreferenceHandler(style, repository) {

    /**
     * Does nothing until update has stored a card of this style.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        val card = repository.getPreference(style) as? HomePageCardPreferenceEntity
        if (card != null) {
            updateSwitches(visible, card)
        }
    }

    override fun isAvailable(param: HomePageRequestParams): Boolean {
        return StatusPrefUtils.getBoolean3(param.context, "is_gprs_use_enable") && repository.shouldLoadConfig(
            style.configName
        )
    }

    override fun update(param: HomePageRequestParams) {
        // The card is always built with isChecked true, so it adds 1 to the count whenever visible
        // is true.
        val selectable = isAvailable(param)
        val card = HomePageCardPreferenceEntity(
            style,
            title = param.context.getString(R.string.settings_synchronized_over_mobile_network),
            isVisible = selectable,
            iconRes = R.drawable.ic_action_settings_gprs,
            descriptionText = param.context.getString(R.string.settings_synchronized_over_mobile_network_info),
            isFirstCardItem = true,
            isLastCardItem = true,
            isChecked = true
        )
        // On the update path, the screen size is passed as the visible flag.
        updateSwitches(param.isBigScreen, card)
    }

    /**
     * Position counts checked cards. Example: backup checked and find-phone unchecked give 1, and
     * a visible checked switch card makes it 2, set on all three cards. When not visible, the
     * switch card gets 1 while the other two get the count without it.
     */
    private fun updateSwitches(visible: Boolean, card: HomePageCardPreferenceEntity) {
        val backupPref =
            repository.getPreference(HomePagePreferenceStyle.CLOUD_BACKUP) as? HomePageCardPreferenceEntity
        val findPref =
            repository.getPreference(HomePagePreferenceStyle.FIND_PHONE) as? HomePageCardPreferenceEntity
        var position = (if (backupPref?.isChecked == true) 1 else 0) + (if (findPref?.isChecked == true) 1 else 0)
        if (visible) {
            position += (if (card.isChecked) 1 else 0)
            card.position = position
        } else {
            card.position = 1
        }
        // Missing or non-card entries are skipped by the safe calls.
        backupPref?.position = position
        findPref?.position = position
        // The other two cards are changed in place; only this style is put back, passing true for
        // the last argument.
        repository.putPreference(style, card, true)
    }
}
