/*
 * Renders the cloud backup module. Each state update applies the base state and replaces the
 * previous sub-item rows with up to two new jump rows. Each row shows the sub item's icon, title
 * and a summary of up to two lines, with an arrow. A click sends the row's index and the module
 * type to the action listener.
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

class CloudBackupModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.BackupModuleUIState>(
    context,
    DalraNiaModuleType.CLOUD_BACKUP.moduleId,
    preferenceScreen
) {

    /**
     * Tracks the rows this widget added, so a later update removes only those rows from the
     * category.
     */
    private val preferences = mutableListOf<COUIPreference>()

    override fun onUiStateChanged(uiState: DalraNiaUIState2.BackupModuleUIState) {
        applyUiState(uiState)
        // Old rows are taken off the category before the list is cleared. Clearing first would
        // lose the references and leave the old rows on screen.
        preferences.forEach(category::removePreference)
        preferences.clear()
        // Only the first two sub items are shown
        uiState.subItems.take(2).forEachIndexed { index, subItem ->
            val preference = DalraNiaJumpPreference(context).apply {
                key = getSubItemKey(subItem)
                title = subItem.title
                summary = subItem.description
                setMaxLines(2)
                setShowJumpArrow(true)
                // Icon style 0 is used together with the sub item's own icon resource.
                setIconStyle(0)
                setIcon(subItem.iconRes)
                setOnPreferenceClickListener { _ ->
                    onPreferenceClick(index, this)
                }
            }
            preferences.add(preference)
            category.addPreference(preference)
        }
    }

    /**
     * Reports the click as handled in every case, whether or not a listener is present.
     */
    private fun onPreferenceClick(index: Int, preference: Preference): Boolean {
        actionListener?.onValueChanged(moduleType, index)
        return true
    }
}
