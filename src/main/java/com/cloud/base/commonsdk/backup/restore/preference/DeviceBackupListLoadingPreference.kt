/*
 * Shows the loading row of the device backup list from its own layout. Binding makes the row
 * itself non-clickable, so tapping the placeholder does nothing, and no views are updated after
 * binding.
 */
package com.cloud.base.commonsdk.backup.restore.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.garberex.appcompat.preference.COUIPreference

class DeviceBackupListLoadingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    init {
        layoutResource = R.layout.device_recover_list_loading_item
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.itemView?.let { it.isClickable = false }
    }

}
