/*
 * Stateless helpers that each fill one widget from an entity and hide it with GONE when there is
 * nothing to show. Each takes a nullable view and does nothing for null, so holders can pass
 * findCachedView results directly. Entities supply data only through the interfaces checked here.
 */
package com.heytap.cloud.ui.adapter.holder

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import preference.entity.PreferenceEntity
import ui.list.DescribedItem
import ui.list.IconItem
import ui.list.ListItemLabel
import ui.list.SizedIconItem

/**
 * 单一UI组件绑定获取信息
 *
 */
internal object PreferenceBinder {

    fun bindText(tv: TextView?, txt: CharSequence?) {
        if (tv == null) return
        if (txt.isNullOrEmpty()) {
            tv.isGone = true
        } else {
            tv.isVisible = true
            tv.text = txt
        }
    }

    fun bindIcon(iv: ImageView?, data: PreferenceEntity) {
        if (iv == null) return
        // The view is hidden when the entity is not an IconItem or has neither a drawable nor a
        // positive iconRes; when both are set, the drawable wins over iconRes.
        if (data !is IconItem || data.icon == null && data.iconRes <= 0) {
            iv.isGone = true
        } else {
            val d = data.icon
            iv.setImageDrawable(
                if (d == null) {
                    ContextCompat.getDrawable(iv.context, data.iconRes)
                } else d
            )
            // 计算图标尺寸适应
            val lp = iv.layoutParams
            // Only positive sizes replace the layout's values, so a width of 0 keeps the XML
            // width.
            if (data is SizedIconItem && lp != null) {
                if (data.width > 0) {
                    lp.width = data.width
                }
                if (data.height > 0) {
                    lp.height = data.height
                }
            }
            iv.isVisible = true
        }
    }

    fun bindAssignment(tv: TextView?, data: PreferenceEntity) {
        if (tv == null) return
        if (data !is ListItemLabel) {
            tv.isGone = true
        } else {
            val txt = data.getSummary(tv.context)
            if (txt.isNullOrEmpty()) {
                tv.isGone = true
            } else {
                tv.isVisible = true
                tv.text = txt
                // titleRes is used as a colour resource here; 0 keeps the current text colour.
                if (data.titleRes == 0) return
                tv.setTextColor(ContextCompat.getColor(tv.context, data.titleRes))
            }
        }
    }

    fun bindSummary(tv: TextView?, data: PreferenceEntity) {
        if (tv == null) return
        if (data !is DescribedItem) {
            tv.isGone = true
        } else {
            val txt = data.getDescription(tv.context)
            if (txt.isNullOrEmpty()) {
                tv.isGone = true
            } else {
                tv.isVisible = true
                tv.text = txt
                // order is read as a colour resource id; 0 leaves the text colour unchanged.
                if (data.order == 0) return
                tv.setTextColor(ContextCompat.getColor(tv.context, data.order))
            }
        }
    }
}
