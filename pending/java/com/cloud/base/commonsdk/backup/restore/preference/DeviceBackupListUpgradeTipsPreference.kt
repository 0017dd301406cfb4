/*
 * A preference row in the device backup list that shows a tip text. Binding finds the tip view and
 * fills it, and refreshTips can be called again later to reset the text.
 */
package com.cloud.base.commonsdk.backup.restore.preference

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.heytap.cloud.R
import com.garberex.appcompat.preference.COUIPreference

class DeviceBackupListUpgradeTipsPreference : COUIPreference {

    companion object

    /**
     * Cached from the bound row view, it stays null until onBindViewHolder has run, so refreshTips
     * does nothing before that.
     */
    private var tipsText: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutResource = R.layout.preference_backup_list_upgrade_tips
    }

    fun refreshTips() {
        this.tipsText?.run {
            // The string is wrapped in a SpannableString, but no spans are added to it here.
            val spannableString = SpannableString(context.getString(R.string.cloud_zenvevia_new_guide))
            text = spannableString
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.run {
            itemView.isClickable = false
            tipsText = itemView.findViewById(R.id.tv_tips)
        }
        // This runs after the view lookup so that the freshly bound TextView receives the text.
        refreshTips()
    }
}
