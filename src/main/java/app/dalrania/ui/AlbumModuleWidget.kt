/*
 * Shows the gallery module as a preference widget, with a thumbnail row below it built from the
 * album's picture info. Each state update first applies the shared module state through the base
 * class. It then removes the thumbnail row added by the previous update and adds a fresh one only
 * when the album is not archived and has pictures. Large screens get the big-screen thumbnail
 * variant and other screens get the standard one.
 */
package app.dalrania.ui

import com.heytap.cloud.R

import android.content.Context
import androidx.preference.PreferenceScreen
import app.widget.BaseModuleWidget
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2
import com.heytap.cloud.clouddata.widget.preference.AlbumThumbnailBigScreenPreference
import com.heytap.cloud.clouddata.widget.preference.AlbumThumbnailPreference
import com.heytap.cloud.clouddata.widget.preference.CloudJumpPreferenceWithOutDivider
import utils.CloudLog

class AlbumModuleWidget(
    context: Context,
    preferenceScreen: PreferenceScreen
) : BaseModuleWidget<DalraNiaUIState2.AlbumModuleUIState>(
    context,
    DalraNiaModuleType.GALLERY.moduleId,
    preferenceScreen
) {

    /**
     * Log tag for this widget.
     */
    private val tag = "AlbumModuleWidget"

    /**
     * Holds the thumbnail row added by the last update so the next update can take it off the
     * category. It is removed but not reset, so after an early return it can still point to a row
     * that is no longer shown.
     */
    private var preference2: COUIPreference? = null

    /**
     * Redraws from the last state the base class holds, cast to this widget's state type. It does
     * nothing when no state of that type has arrived yet.
     */
    override fun bind() {
        CloudLog.debug(tag, "onConfigurationChanged")
        val uiState = currentState as? DalraNiaUIState2.AlbumModuleUIState ?: return
        onUiStateChanged(uiState)
    }

    override fun createPreference(): COUIPreference {
        return CloudJumpPreferenceWithOutDivider(context)
    }

    override fun onUiStateChanged(
        uiState: DalraNiaUIState2.AlbumModuleUIState
    ) {
        applyUiState(uiState)
        preference2?.let { preference ->
            category.removePreference(preference)
        }
        // Archived albums and empty picture lists get no thumbnail row, which leaves only the
        // module row set up by applyUiState.
        if (uiState.albumPictureInfo.isArchive || uiState.albumPictureInfo.albumDataList.isEmpty()) {
            return
        }
        // A boolean resource picks the variant, so the choice follows the current resource
        // configuration.
        if (context.resources.getBoolean(R.bool.is_large_screen_flag)) {
            addBigScreenPreference(uiState)
        } else {
            addThumbnailPreference(uiState)
        }
    }

    private fun addBigScreenPreference(
        uiState: DalraNiaUIState2.AlbumModuleUIState
    ) {
        val preference = AlbumThumbnailBigScreenPreference(
            context,
            uiState.albumPictureInfo
        )
        // The item listener is attached only if one is set when the row is built. A listener set
        // later reaches the row only after the next update rebuilds it.
        actionListener?.let {
            preference.setItemListener(it)
        }
        // Stored before the row is added, so the following update can remove this exact row.
        preference2 = preference
        category.addPreference(preference)
    }

    private fun addThumbnailPreference(
        uiState: DalraNiaUIState2.AlbumModuleUIState
    ) {
        val preference = AlbumThumbnailPreference(context, uiState.albumPictureInfo)
        actionListener?.let(preference::setItemListener)
        preference2 = preference
        category.addPreference(preference)
    }
}
