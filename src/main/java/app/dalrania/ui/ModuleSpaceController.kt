/*
 * Shows a generic module's storage state on its preference screen by passing every state change
 * from BaseModuleWidget straight to applyUiState, with no rows of its own.
 */
package app.dalrania.ui

import android.content.Context
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2

/**
 * 通用模块的云空间控制类
 */
class ModuleSpaceController(
    context: Context,
    moduleType: String,
    screen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.SimpleModuleUIState>(
    context = context,
    moduleType = moduleType,
    screen = screen
) {

    override fun onUiStateChanged(uiState: DalraNiaUIState2.SimpleModuleUIState) {
        applyUiState(uiState)
    }
}
