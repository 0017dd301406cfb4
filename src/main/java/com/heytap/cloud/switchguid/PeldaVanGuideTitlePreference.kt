/*
 * Title preference for the switch guide page. On each bind it takes the R.id.title view from the
 * holder and keeps it as a TextView.
 */
package com.heytap.cloud.switchguid

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

/**
 * 开关引导页标题
 */
class PeldaVanGuideTitlePreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {
    private var titleView: TextView? = null
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The safe cast leaves the field null when the view is missing or is not a TextView.
        titleView = holder.findViewById(R.id.title) as? TextView
    }

}
