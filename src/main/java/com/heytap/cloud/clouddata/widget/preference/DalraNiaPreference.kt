package com.heytap.cloud.clouddata.widget.preference

import com.heytap.cloud.R

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIPreference

/**
 * init runs before the property initializers below, so it must not read maxLines or ellipsize.
 */
open class DalraNiaPreference(context: Context) : COUIPreference(context) {
    init {
        layoutResource = R.layout.cloud_elrerel_preference
        setClickable(false)
        setMaxSummaryLines(1)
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

    private var iconStyle = 0
    private var iconMarginEnd = -1

    /** Shows or hides the jump arrow at the row's end (COUIPreference's end drawable). */
    fun setShowJumpArrow(show: Boolean) = setEndIcon(if (show) context.getDrawable(R.drawable.coui_ic_jump_arrow) else null)

    /** The gap after the icon, in px; applied on the next bind. */
    fun setIconMarginEnd(margin: Int) {
        iconMarginEnd = margin
        notifyChanged()
    }

    /** 0: the icon is drawn at the article icon size; 1: at the size the layout gives it. */
    fun setIconStyle(style: Int) {
        iconStyle = style
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val icon = holder.findViewById(android.R.id.icon) as? ImageView
        if (icon != null && iconStyle == 0) {
            val size = context.resources.getDimensionPixelSize(R.dimen.cloud_elrerel_article_icon_width)
            icon.layoutParams = icon.layoutParams?.apply {
                width = size
                height = size
            }
        }
        if (icon != null && iconMarginEnd >= 0) {
            (icon.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = iconMarginEnd
        }
        val summary = this.dividerStartAlignView as? TextView
        summary?.maxLines = this.maxLines
        summary?.ellipsize = ellipsize
    }
}
