/*
 * Switch preference for auto backup that keeps a reference to its switch widget view, found by the
 * standard switch_widget id on each bind.
 */
package com.heytap.cloud.backup.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference

class BackupAutoSwitchPreference : COUISwitchPreference {
    private var switchWidget: View? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Replaced on every bind, so it refers to the latest bound holder's view, and it is null
        // if that layout lacks the id.
        switchWidget = holder.findViewById(android.R.id.switch_widget)
    }
}
