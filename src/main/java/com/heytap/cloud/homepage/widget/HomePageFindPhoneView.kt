/*
 * Builds the find-phone row in code: a 36 dp icon beside a column with a 16 sp title over a 12 sp
 * summary, with 16 dp padding all round. The constructor lays the views out once, and bindData
 * fills them from an entry. bindData can be called again with new data.
 */
package com.heytap.cloud.homepage.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cloud.base.commonsdk.baseutils.DensityUtils
import homepage.entity.HomePageCardPreferenceEntity

/**
 * The find-phone card of the home page: its icon, title and state line. As a card it sits on a
 * rounded background of its own; otherwise it is a plain row of the list.
 */
class HomePageFindPhoneView(context: Context, isCardStyle: Boolean) : LinearLayout(context) {
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val summaryView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The same 16 dp serves as the outer padding and as the gap between the icon and the
        // texts.
        val padding = DensityUtils.dpToPx(context, 16)
        setPadding(padding, padding, padding, padding)
        if (isCardStyle) {
            background = GradientDrawable().apply {
                setColor(0xFFFFFFFF.toInt())
                cornerRadius = DensityUtils.dpToPx(context, 16).toFloat()
            }
        }
        val iconSize = DensityUtils.dpToPx(context, 36)
        addView(iconView, LayoutParams(iconSize, iconSize))
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            setPadding(padding, 0, 0, 0)
            titleView.textSize = 16f
            summaryView.textSize = 12f
            addView(titleView)
            addView(summaryView)
        }
        // Width 0 with weight 1 lets the text column take all the width the icon leaves.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        isClickable = true
    }

    fun bindData(data: HomePageCardPreferenceEntity) {
        // A drawable wins over a resource id. When neither is set, the view keeps whatever image
        // it showed before.
        if (data.icon != null) {
            iconView.setImageDrawable(data.icon)
        } else if (data.iconRes != 0) {
            iconView.setImageResource(data.iconRes)
        }
        titleView.text = data.title
        val summary = data.getSummary(context)
        summaryView.text = summary
        // The empty summary is removed from the layout, so the title stands alone in the row.
        summaryView.visibility = if (summary.isNullOrEmpty()) GONE else VISIBLE
    }
}
