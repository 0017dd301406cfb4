/*
 * Renders the browser module. After the base state is applied, the rows from the previous update
 * are removed and up to two sub-item rows are built. Each row reports its position to the action
 * listener when clicked.
 */
package app.dalrania.ui

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.widget.preference.DalraNiaJumpPreference

class BrowserModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.BrowserModuleUIState>(
    context,
    DalraNiaModuleType.BROWSER.moduleId,
    preferenceScreen
) {

    /**
     * Rows added by the last update, tracked so the next update removes exactly those rows from
     * the shared category.
     */
    private val preferences = mutableListOf<COUIPreference>()

    override fun onUiStateChanged(uiState: DalraNiaUIState2.BrowserModuleUIState) {
        applyUiState(uiState)
        preferences.forEach(category::removePreference)
        preferences.clear()
        // At most two sub items are shown. With five items only indices 0 and 1 get rows, and an
        // empty list adds none.
        uiState.subItems.take(2).forEachIndexed { index, subItem ->
            val preference = DalraNiaJumpPreference(context).apply {
                key = getSubItemKey(subItem)
                title = subItem.title
                summary = subItem.description
                setOnPreferenceClickListener { _ ->
                    onPreferenceClick(index, this)
                }
            }
            preferences.add(preference)
            category.addPreference(preference)
        }
    }

    /**
     * Returns true to mark the click as handled, even when no action listener is set.
     */
    private fun onPreferenceClick(index: Int, preference: Preference): Boolean {
        // The action listener is read at click time, so a listener set after the rows were built
        // still gets the module type and the clicked index.
        actionListener?.onValueChanged(moduleType, index)
        return true
    }
}
