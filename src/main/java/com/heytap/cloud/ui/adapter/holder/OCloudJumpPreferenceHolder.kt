/*
 * Row built on OCloudPreferenceView whose trailing widget is a right-arrow icon. setup creates the
 * icon once per holder, centres it in the widget area and makes the whole row a debounced click
 * that dispatches a PositionedViewItem. Data binding is inherited and goes through bindData.
 */
package com.heytap.cloud.ui.adapter.holder

import com.heytap.cloud.R

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.heytap.cloud.ui.preference.OCloudPreferenceView
import preference.entity.PreferenceEntity

/**
 * 默认包含一个跳转箭头
 *
 */
internal open class OCloudJumpPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<PreferenceEntity>(
        OCloudPreferenceView(parent.context)
    ) {
    override fun setup() {
        val group = itemView as OCloudPreferenceView
        // 添加跳转箭头
        val icon = AppCompatImageView(context).also {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER
            it.layoutParams = lp
            it.setImageResource(R.drawable.ic_cloud_ui_arrow_right)
        }
        group.setWidgetLayout(icon)
        // 设置点击事件
        setOnClick(group)
    }
}
