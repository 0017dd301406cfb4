/*
 * Jump-style row whose trailing widget is a switch instead of the arrow. The switch is neither
 * clickable nor focusable, so taps land on the row and are dispatched as a PositionedViewItem.
 * bind then copies CheckableItem.isChecked onto the switch.
 */
package com.heytap.cloud.ui.adapter.holder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garberex.appcompat.couiswitch.COUISwitch
import com.heytap.cloud.ui.preference.OCloudPreferenceView
import preference.entity.PreferenceEntity
import ui.list.CheckableItem

/**
 * 带开关的列表项
 *
 */
internal open class OPeldaVanPreferenceHolder(parent: ViewGroup) :
    OCloudJumpPreferenceHolder(parent) {
    /**
     * 记录开关控件，用来刷新其状态
     */
    protected lateinit var switchView: COUISwitch

    override fun setup() {
        val group = itemView as OCloudPreferenceView
        // 初始化开关控件
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        switchView = COUISwitch(context).apply {
            layoutParams = lp
            isClickable = false
            isFocusable = false
        }
        group.setWidgetLayout(switchView)
        // 设置点击事件
        setOnClick(group)
    }

    override fun bind(data: PreferenceEntity, payload: Any?) {
        super.bind(data, payload)
        // 刷新开关状态
        // 接口要求实现，否则不刷新
        if (data is CheckableItem) {
            // Feedback and sound are enabled only when the state actually changes. For example, an
            // unchecked switch bound to isChecked true turns them on, while a rebind with the same
            // state turns them off.
            switchView.setTactileFeedbackEnabled(switchView.isChecked != data.isChecked)
            switchView.setShouldPlaySound(switchView.isTactileFeedbackEnabled())
            switchView.isChecked = data.isChecked
        }
    }
}
