/*
 * Turns the archive module into a tip banner. On each state update the module's own preference is
 * hidden and its category is shown. The previous tip row is then swapped for a new one that
 * carries the state's summary text and an archive icon.
 */
package app.dalrania.ui

import com.heytap.cloud.R

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference

class ArchiveModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.ArchiveUIState>(
    context,
    DalraNiaModuleType.ARCHIVE.moduleId,
    preferenceScreen
) {

    private var tipsPreference: CloudMarqueeTopTipsPreference? = null

    override fun onUiStateChanged(uiState: DalraNiaUIState2.ArchiveUIState) {
        // Unlike the other module widgets, this one does not call applyUiState, so only the
        // category and the tip are visible.
        preference.isVisible = false
        category.isVisible = true
        // Removing the old tip first keeps a single tip row across repeated updates.
        tipsPreference?.let(category::removePreference)
        tipsPreference = CloudMarqueeTopTipsPreference(context).also { tips ->
            tips.tipsText = uiState.summary
            tips.startIcon = ContextCompat.getDrawable(context, R.drawable.ic_archive_small_flag)
            category.addPreference(tips)
        }
    }
}
