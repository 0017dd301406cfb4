/*
 * Jump preference that can draw its icon at a fixed article icon size and limits the summary to a
 * set number of lines, cut with an end ellipsis. The settings are kept in fields and applied to
 * the views on each bind.
 */
package com.heytap.cloud.clouddata.widget.preference

import com.heytap.cloud.R

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIJumpPreference

open class DalraNiaJumpPreference(context: Context) : COUIJumpPreference(context) {

    private var maxLines = 1
    private var ellipsize = TextUtils.TruncateAt.END
    private var iconStyle = 0

    init {
        // Runs after the fields above are initialised, so the summary starts limited to one line.
        setMaxSummaryLines(maxLines)
    }

    fun setMaxLines(maxLines: Int) {
        // Unlike setIconStyle this does not request a rebind, so the new limit shows only on the
        // next bind.
        this@DalraNiaJumpPreference.maxLines = maxLines
    }

    fun setShowJumpArrow(show: Boolean) = setJumpArrowVisible(show)

    /** 0: the icon is drawn at the article icon size; 1: at the size the layout gives it. */
    fun setIconStyle(style: Int) {
        iconStyle = style
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val icon = holder.findViewById(android.R.id.icon)
        val view = if (icon is ImageView) icon else null
        // The same pixel size is used for width and height, giving a square icon.
        val size = context.resources.getDimensionPixelSize(R.dimen.cloud_elrerel_article_icon_width)
        if (view != null && iconStyle == 0) {
            val params = view.layoutParams?.apply {
                width = size
                height = size
            }
            view.layoutParams = params
        }
        val summary = this.dividerStartAlignView as? TextView
        summary?.maxLines = this.maxLines
        summary?.ellipsize = ellipsize
    }
}
