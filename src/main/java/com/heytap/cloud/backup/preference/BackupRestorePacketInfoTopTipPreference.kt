/*
 * Shows a tip line using the preference_packet_info_top_tips layout. setTipText stores the text
 * and asks for a rebind, and onBindViewHolder passes the text on when the item view is a
 * BackupRestorePacketInfoTopTipsView.
 */
package com.heytap.cloud.backup.preference

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.R
import com.heytap.cloud.backup.preferenceview.BackupRestorePacketInfoTopTipsView

class BackupRestorePacketInfoTopTipPreference(context: Context?, attrs: AttributeSet?) :
    COUIPreference(context, attrs) {

    private var tipText: CharSequence? = null

    init {
        layoutResource = R.layout.preference_packet_info_top_tips
    }

    fun setTipText(tipText: CharSequence?) {
        // TextUtils.equals treats two nulls as equal, so setting the same text, or null twice,
        // skips notifyChanged and the rebind.
        if (!TextUtils.equals(this.tipText, tipText)) {
            this.tipText = tipText
            notifyChanged()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        val tipsView = holder?.itemView as? BackupRestorePacketInfoTopTipsView
        // Null or empty text leaves the view's current text untouched.
        if (!tipText.isNullOrEmpty()) {
            tipsView?.setTipsText(tipText)
        }
    }
}
