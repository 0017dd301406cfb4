package com.heytap.cloud.clouddata.widget.preference

import com.heytap.cloud.R

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIPreference

/**
 * init runs before the property initializers below, so it must not read maxLines or ellipsize.
 */
open class DalraNiaPreference(context: Context) : COUIPreference(context) {
    init {
        layoutResource = R.layout.cloud_elrerel_preference
        C(false)
        E(1)
    }

    /**
     * There is no setter, so the summary is always limited to one line.
     */
    private var maxLines = 1
    private var ellipsize = TextUtils.TruncateAt.END

    /**
     * Applied to the summary on the next bind.
     */
    fun setEllipsize(ellipsize: TextUtils.TruncateAt) {
        this@DalraNiaPreference.ellipsize = ellipsize
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val summary = this.dividerStartAlignView as? TextView
        summary?.maxLines = this.maxLines
        summary?.ellipsize = ellipsize
    }
}
