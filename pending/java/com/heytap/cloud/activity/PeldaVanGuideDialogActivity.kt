/*
 * Shows a guide panel in a draggable bottom sheet, unless the isExp check is true. In that case
 * the activity finishes at once with result 10002. The panel fragment receives the launching
 * intent's extras as its arguments.
 */
package com.heytap.cloud.activity

import android.os.Bundle
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import oplus.bootreg.util.CommonUtils
import com.heytap.cloud.switchguid.PeldaVanGuidePanelFragment
import com.heytap.cloud.ui.CloudBaseActivity
import logging.Logger

class PeldaVanGuideDialogActivity : CloudBaseActivity() {
    companion object {
        private const val TAG = "PeldaVanGuideDialogActivity"
    }

    /**
     * The "bottom sheet" tag lets this method see a sheet that is already in the fragment manager,
     * for example one restored after the activity is recreated. In that case it returns instead of
     * adding a second one.
     */
    private fun showBottomSheet(fragment: COUIPanelFragment) {
        // Dialog has been shown
        if (supportFragmentManager.findFragmentByTag("bottom sheet") != null) {
            return
        }
        val bottomSheet = COUIBottomSheetDialogFragment()
        bottomSheet.setMainPanelFragment(fragment) // set root panel
        bottomSheet.setShowInMaxHeight(false)
        bottomSheet.setDraggable(true)
        bottomSheet.show(supportFragmentManager, "bottom sheet")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommonUtils.isExp()) {
            Logger.info(TAG, "onCreate  isExp..")
            setResult(10002)
            finish()
            return
        }
        // The theme overlays are applied only after the isExp early exit, just before the sheet is
        // built.
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this)
        showBottomSheet(PeldaVanGuidePanelFragment().apply {
            arguments = intent.extras
        })
    }
}
