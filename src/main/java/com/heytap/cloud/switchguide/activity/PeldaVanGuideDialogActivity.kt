/*
 * Shows the PeldaVan guide as a draggable bottom-sheet panel over this activity and passes the
 * intent extras to the panel fragment. When AppUtils.isFeatureEnabled() returns true, it shows no
 * panel, sets result code 10002 and finishes.
 */
package com.heytap.cloud.switchguide.activity

import android.os.Bundle
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.switchguide.fragment.PeldaVanGuidePanelFragment
import com.heytap.cloud.ui.CloudBaseActivity

class PeldaVanGuideDialogActivity : CloudBaseActivity() {
    companion object {
        private const val TAG = "PeldaVanGuideDialogActivity"

        private const val TAG_BOTTOM_SHEET = "bottom sheet"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppUtils.isFeatureEnabled()) {
            CloudLog.warn(TAG, "onCreate  isExp..")
            setResult(10002)
            finish()
            // The return stops onCreate, so no theme or panel work runs after finish().
            return
        }
        COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this)
        val fragment = PeldaVanGuidePanelFragment()
        fragment.arguments = intent.extras
        showPanel(fragment)
    }

    private fun showPanel(fragment: COUIPanelFragment) {
        // The tag check keeps a recreated activity from stacking a second bottom sheet on top of
        // the one the fragment manager restored.
        if (supportFragmentManager.findFragmentByTag(TAG_BOTTOM_SHEET) != null) {
            return
        }
        val bottomSheetDialogFragment =
            COUIBottomSheetDialogFragment()
        bottomSheetDialogFragment.setMainPanelFragment(fragment)
        bottomSheetDialogFragment.setShowInMaxHeight(false)
        bottomSheetDialogFragment.setDraggable(true)
        bottomSheetDialogFragment.show(supportFragmentManager, TAG_BOTTOM_SHEET)
    }

}
