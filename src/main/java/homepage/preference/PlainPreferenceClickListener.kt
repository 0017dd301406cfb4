/*
 * Makes the card clickable and leaves every other interaction to the base policy's defaults.
 */
package homepage.preference

import com.heytap.cloud.homepage.preference.contract.PreferenceInteractionPolicy
import preference.entity.PreferenceEntity

class PlainPreferenceClickListener : PreferenceInteractionPolicy() {
    override fun isClickable(data: PreferenceEntity): Boolean {
        return true
    }
}
