/*
 * Builds a card that shows optional summary text followed by clickable entries, rebuilding the
 * container's children on every bind. The holder inflates its own layout from the parent. It
 * creates one drawable from the theme's primary color and a gray color, and reuses that drawable
 * as the container background. bindData clears the container, adds a summary row when the content
 * is non-empty, then adds one row per entry. The last entry gets a distinct background animation
 * and bottom padding.
 */
package com.heytap.cloud.ui.adapter.holder

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import clickhelper.OnViewClickListener
import com.garberex.appcompat.preference.COUIRecommendedDrawable
import com.garberex.appcompat.preference.ListSelectedItemLayout
import itemdata.RecommendedPreferenceData
import themeutil.ThemeColorUtil

class OCloudRecommendedPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<RecommendedPreferenceData>(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.preference_widget_recommend, parent, false)
    ) {

    private val drawable = COUIRecommendedDrawable(
        ThemeColorUtil.getAttrColor(getContext(),
            R.attr.couiColorPrimary), ContextCompat.getColor(getContext(),
            R.color.coui_color_gray_10))
    /**
     * The cast is nullable, so if the layout has no container view, bindData does nothing.
     */
    private val container: LinearLayoutCompat? = findView(R.id.container) as LinearLayoutCompat?

    private fun createItemView(inflater: LayoutInflater, entry: RecommendedPreferenceData.Entry): View {
        // The row is inflated without a parent, so the root's XML layout params are not applied.
        // The click handler passes this row view itself to the entry's callback.
        return inflater.inflate(R.layout.item_preference_recommend_entry, null).apply {
            isClickable = true
            findViewById<TextView>(R.id.sub_title).text = entry.title
            setOnClickListener(object : OnViewClickListener() {
                override fun onItemClick(view: View) {
                    entry.onClick.invoke(this@apply)
                }
            })
        }
    }

    private fun createTextView(inflater: LayoutInflater, content: CharSequence): View {
        return inflater.inflate(R.layout.item_preference_summary, null).apply {
            isClickable = false
            findViewById<TextView>(R.id.sub_title).text = content
        }
    }

    override fun bindData(data: RecommendedPreferenceData, extraBundle: Any?) {
        container?.apply container@{
            background = drawable
            removeAllViews()
            val inflater = LayoutInflater.from(context)
            // Null content counts as empty, so no summary row is added.
            val text = data.content ?: ""
            if (text.isNotEmpty()) {
                addView(createTextView(inflater, text))
            }
            data.entries.forEachIndexed { index, entry ->
                val view = createItemView(inflater, entry)
                if (index == data.entries.lastIndex) {
                    (view as ListSelectedItemLayout).apply {
                        setBackgroundAnimationDrawable(
                            ContextCompat.getDrawable(this@container.context,
                                R.drawable.coui_list_item_last_background_animation)
                        )
                        setPaddingRelative(paddingStart,
                            paddingTop,
                            paddingEnd,
                            this@container.context.resources.getDimensionPixelOffset(R.dimen.list_selected_item_layout_padding_end)
                        )
                    }
                }
                addView(view)
            }
        }
    }
}
