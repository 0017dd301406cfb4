/*
 * Header row made of an empty transparent FrameLayout that spans the parent's width, wraps its
 * content height and can take focus even in touch mode; bind stays the base no-op.
 */
package com.heytap.cloud.homepage.preference.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * @描述: 列表视图
 */
class HeaderPreferenceHolder(
    parent: ViewGroup
) : BaseCardPreferenceHolder(
    FrameLayout(parent.context)
) {
    override fun setup() {
        itemView.setBackgroundColor(Color.TRANSPARENT)
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        itemView.focusable = View.FOCUSABLE
        itemView.isFocusableInTouchMode = true
    }
}
