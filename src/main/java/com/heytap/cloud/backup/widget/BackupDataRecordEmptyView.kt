/*
 * Shows the empty state of the backup record screen in one of two modes: a device choice with
 * new-device and old-device buttons in a bottom panel, or a prompt to back up with that panel
 * hidden. Views are found once in init, where both buttons are bound to their CloudButtonLayout
 * group, and callers pick a mode by calling showDeviceChoice or showToBackupPrompt with their
 * click listeners.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.heytap.cloud.ui.utils.LoadingViewHelper
import com.heytap.cloud.ui.view.CloudButtonLayout
import com.heytap.cloud.ui.view.CloudGestureBottomFrameLayout

class BackupDataRecordEmptyView : RelativeLayout {
    var emptyStateView: COUIEmptyStateView? = null
    var bottomPanel: CloudGestureBottomFrameLayout? = null
    var newDeviceBtn: COUIButton? = null
    var oldDeviceBtn: COUIButton? = null
    var buttonLayout: CloudButtonLayout? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // attachToRoot is true, so the children become part of this view and the lookups below
        // search it.
        val view = LayoutInflater.from(context).inflate(2131492931, this, true)
        emptyStateView = view?.findViewById<COUIEmptyStateView>(R.id.emptyState)
        bottomPanel = view?.findViewById<CloudGestureBottomFrameLayout>(R.id.bottom_panel)
        newDeviceBtn = view?.findViewById<COUIButton>(R.id.btn_new_device)
        oldDeviceBtn = view?.findViewById<COUIButton>(R.id.btn_old_device)
        // The old-device button is bound before the new-device one.
        buttonLayout = view?.findViewById<CloudButtonLayout>(R.id.cloud_button_layout_choice_device)?.apply {
            bindButton(oldDeviceBtn)
            bindButton(newDeviceBtn)
        }
    }

    /**
     * Passing false for show does not hide the panel; it keeps its current visibility. The action
     * text is cleared, and both listeners replace any set earlier.
     */
    fun showDeviceChoice(show: Boolean, newDeviceListener: OnClickListener, oldDeviceListener: OnClickListener) {
        bottomPanel?.setBackgroundColor(Color.TRANSPARENT)
        if (show) bottomPanel?.visibility = VISIBLE
        emptyStateView?.setImageRes(2131232113)
        emptyStateView?.setActionText("")
        newDeviceBtn?.setOnClickListener(newDeviceListener)
        oldDeviceBtn?.setOnClickListener(oldDeviceListener)
    }

    /**
     * The action text is the no_back_up_record_step string only when hasBackuped is true,
     * otherwise empty; in both cases the subtitle is cleared and the bottom panel hidden.
     */
    fun showToBackupPrompt(hasBackuped: Boolean, toBackupListener: OnClickListener) {
        if (hasBackuped) {
            emptyStateView?.setActionText(context.getString(R.string.no_back_up_record_step))
        } else {
            emptyStateView?.setActionText("")
        }
        emptyStateView?.setSubtitleText("")
        bottomPanel?.visibility = GONE
        // Called only after the texts are set and the panel hidden.
        LoadingViewHelper.adjustEmptyStateView(emptyStateView)
        emptyStateView?.setOnButtonClickListener(toBackupListener)
    }
}
