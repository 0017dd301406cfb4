/*
 * Switch preference that, after the standard binding, moves the title 12 dp in from its start edge
 * when the title sits in a RelativeLayout; titles with other layout params are left as they are.
 */
package com.heytap.cloud.switchguid

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloud.ui.utils.DimenUtil

class CloudSyncSwitchPreference constructor(
    context: Context,
    attrs: AttributeSet?
) :
    COUISwitchPreference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.findViewById(android.R.id.title)?.apply {
            with(layoutParams) {
                if (this is RelativeLayout.LayoutParams) {
                    marginStart = DimenUtil.dp2px(12)
                    // Assigning the same params object back makes the view apply the changed
                    // margin.
                    layoutParams = this
                }
            }
        }
    }
}
