/*
 * Shows the recording module's storage state on a preference screen and adds child rows under the
 * base widget's entries. On each state change it first applies the shared state. It then removes
 * the rows it added last time and builds fresh ones, so rows never pile up across updates.
 */
package app.dalrania.ui

import android.content.Context
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.widget.preference.DalraNiaPreference

/**
 * 录音控制器
 */
class RecordSpaceController(
    context: Context,
    screen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.RecordModuleUIState>(
    context = context,
    moduleType = DalraNiaModuleType.RECORD.moduleId,
    screen = screen
) {
    /**
     * Holds only the rows this controller added, so the next update removes just those from
     * category.
     */
    private val subItems = mutableListOf<COUIPreference>()


    override fun onUiStateChanged(uiState: DalraNiaUIState2.RecordModuleUIState) {
        applyUiState(uiState)

        for (subItem in subItems) {
            category.removePreference(subItem)
        }
        subItems.clear()

        // 最多展示两个子项
        uiState.subItems.take(2).forEachIndexed { index, s ->
            with(DalraNiaPreference(context)) {
                key = getSubItemKey(s)
                title = s.title
                summary = s.description
                subItems.add(this)
                category.addPreference(this)
            }
        }
    }
}
