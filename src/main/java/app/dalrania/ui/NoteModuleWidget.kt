/*
 * Renders the notes module. Each update applies the base state, removes the previous rows, and
 * adds up to two note rows for the first sub items. A row shows a thumbnail widget only when its
 * sub item has a file. Otherwise it keeps the preference's default widget layout and gets no file.
 */
package app.dalrania.ui

import com.heytap.cloud.R

import android.content.Context
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.widget.preference.DalraNiaPreferenceForNote

class NoteModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.NoteModuleUIState>(
    context,
    DalraNiaModuleType.NOTE.moduleId,
    preferenceScreen
) {

    /**
     * Rows from the last update, removed from the category before new ones are added.
     */
    private val preferences = mutableListOf<COUIPreference>()

    override fun onUiStateChanged(uiState: DalraNiaUIState2.NoteModuleUIState) {
        applyUiState(uiState)
        preferences.forEach(category::removePreference)
        preferences.clear()
        uiState.subItems.take(2).forEach {
            val preference = DalraNiaPreferenceForNote(context).apply {
                key = getSubItemKey(it)
                title = it.title
                summary = it.description
                // Copied into a local value so the null check smart-casts it for setFile.
                val file = it.thumbnailIOFile
                if (file != null) {
                    // The thumbnail widget layout is set only for rows that have a file to show.
                    widgetLayoutResource = R.layout.preference_note_widget_layout
                    setFile(file)
                }
            }
            preferences.add(preference)
            category.addPreference(preference)
        }
    }
}
