/*
 * Renders the contacts module. Each update applies the base state, drops the previous rows, and
 * adds up to two icon rows for the first sub items. Each row starts with an empty placeholder
 * icon. It then gets icon data that points at the sub item's thumbnail file, uses the same
 * placeholder for both fallback slots, and sets a 36 dp size. No click listener is set on these
 * rows here.
 */
package app.dalrania.ui

import com.heytap.cloud.R

import android.content.Context
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.widget.preference.CloudPreferenceWithIcon
import com.heytap.cloud.ui.utils.ResourceUtils

class ContactModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.ContactModuleUIState>(
    context,
    DalraNiaModuleType.CONTACT.moduleId,
    preferenceScreen
) {

    /**
     * Rows from the last update, removed from the category before new ones are added.
     */
    private val preferences = mutableListOf<COUIPreference>()

    override fun onUiStateChanged(uiState: DalraNiaUIState2.ContactModuleUIState) {
        applyUiState(uiState)
        preferences.forEach(category::removePreference)
        preferences.clear()
        // take(2) also handles shorter lists: one sub item gives one row, and none gives no rows.
        uiState.subItems.take(2).forEach {
            val preference = CloudPreferenceWithIcon(context).apply {
                key = getSubItemKey(it)
                title = it.title
                summary = it.description
                setShowJumpArrow(true)
                setIconStyle(0)
                setIcon(R.drawable.empty_icon)
                setIconData(
                    CloudPreferenceWithIcon.IconData(
                        it.thumbnailIOFile,
                        R.drawable.empty_icon,
                        R.drawable.empty_icon,
                        ResourceUtils.dpToPx(36.0f)
                    )
                )
            }
            preferences.add(preference)
            category.addPreference(preference)
        }
    }
}
