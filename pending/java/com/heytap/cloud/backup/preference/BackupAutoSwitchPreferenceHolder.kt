/*
 * View holder for the auto-backup switch that shows a tip popup next to the switch while the
 * switch is off, until the user closes the tip. setChecked drives the tip: turning the switch on
 * dismisses it, and turning it off shows it unless it was closed earlier in this holder. Recycling
 * the holder also dismisses it.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.view.ViewGroup
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.util.BackupSwitchTipsUtil
import com.heytap.cloud.ui.adapter.holder.OPeldaVanPreferenceHolder
import pa.BaseTipPopup
import executor.ExecutorHolder
import tm.SwitchPreferenceItem
import xm.TipPopup

class BackupAutoSwitchPreferenceHolder(parent: ViewGroup) :
    OPeldaVanPreferenceHolder(parent) {
    private var tipsPopup: BaseTipPopup? = null
    /**
     * Set once the user closes the tip; after that, setChecked in this holder no longer shows it.
     */
    private var dismissed = false
    private var checked = false

    private fun updateTips(visible: Boolean) {
        if (!visible) {
            dismissTips()
            return
        }
        if (tipsPopup?.isShowing == true) {
            return
        }
        BackupTrackUtil.trackAutoSwitchTipsShow()
        val popup = TipPopup(getItemContext()).apply {
            setContent(getItemContext().getString(R.string.backup_switch_tip))
            setDismissOnTouchOutside(false)
            setOnCloseListener {
                dismiss()
                dismissed = true
                BackupTrackUtil.trackAutoSwitchTipsClose()
                ExecutorHolder.execute {
                    BackupSwitchTipsUtil.onSwitchTipsClosed()
                }
            }
        }
        // Posted so the switch is laid out before the popup anchors to it. checked is read again
        // when the post runs, so if the switch was turned on in the meantime the popup is not
        // shown.
        getSwitchView().post {
            if (!checked) {
                popup.showWithDirection(getSwitchView(), 4)
            }
        }
        tipsPopup = popup
    }

    override fun bindData(data: SwitchPreferenceItem, payload: Any?) {
        super.bindData(data, payload)
    }

    override fun onRecycle() {
        super.onRecycle()
        dismissTips()
    }

    fun dismissTips() {
        tipsPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        tipsPopup = null
    }

    fun setChecked(checked: Boolean) {
        // A repeated call with the same value returns early, so the tip is not rebuilt or
        // dismissed again.
        if (this.checked == checked) {
            return
        }
        this.checked = checked
        if (checked) {
            dismissTips()
        } else {
            updateTips(!dismissed)
        }
    }
}
