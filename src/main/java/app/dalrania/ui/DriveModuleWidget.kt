/*
 * Renders the drive module. Each update applies the base state, removes the last update's rows,
 * and adds up to two compact icon rows for the first sub items. Text is shortened in the middle,
 * and no trailing widget or jump arrow is shown. The icon uses style 1 with an 8 dp end margin.
 * The sub item's icon resource is always set first, and thumbnail icon data is added only when a
 * thumbnail file exists, with a drive placeholder as the fallback.
 */
package app.dalrania.ui

import com.heytap.cloud.R

import android.content.Context
import android.text.TextUtils
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.widget.preference.CloudPreferenceWithIcon
import com.heytap.cloud.ui.utils.ResourceUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils

class DriveModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.DriveModuleUIState>(
    context,
    DalraNiaModuleType.DRIVE.moduleId,
    preferenceScreen
) {

    /**
     * Rows added by the last update, kept so they can be removed from the category before the next
     * set is added.
     */
    private val preferences = mutableListOf<COUIPreference>()

    override fun onUiStateChanged(uiState: DalraNiaUIState2.DriveModuleUIState) {
        applyUiState(uiState)
        preferences.forEach(category::removePreference)
        preferences.clear()
        uiState.subItems.take(2).forEach {
            val preference = CloudPreferenceWithIcon(context).apply {
                key = getSubItemKey(it)
                title = it.title
                summary = it.description
                setEllipsize(TextUtils.TruncateAt.MIDDLE)
                // Widget layout resource 0 means no layout is inflated, so the row has no trailing
                // widget.
                setWidgetLayoutResource(0)
                setShowJumpArrow(false)
                // The margin is converted with DensityUtils and the context, while the icon size
                // below uses ResourceUtils; both turn dp into pixels.
                setIconMarginEnd(DensityUtils.dpToPx(context, 8))
                setIconStyle(1)
                setIcon(it.iconRes)
                // A row whose sub item has no thumbnail file keeps only the static icon resource
                // set just above.
                it.thumbnailIOFile?.let { ioFile ->
                    setIconData(
                        CloudPreferenceWithIcon.IconData(
                            ioFile,
                            R.drawable.ic_drive_replacement,
                            R.drawable.ic_drive_replacement,
                            ResourceUtils.dpToPx(36.0f)
                        )
                    )
                }
            }
            preferences.add(preference)
            category.addPreference(preference)
        }
    }
}
