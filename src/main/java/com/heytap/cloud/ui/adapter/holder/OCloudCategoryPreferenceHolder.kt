/*
 * Inflates a group header row with a title and a help icon. setup attaches one debounced click to
 * the icon, which opens a bubble with a fixed tips string anchored at the icon. bind sets the
 * title from title2 and shows the icon only when isInfoIconVisible is true.
 */
package com.heytap.cloud.ui.adapter.holder

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.context.GlobalContext
import com.heytap.cloud.ui.utils.LayoutDirectionDialog
import preference.entity.CategoryPreferenceEntity

/**
 * 分组头列表项UI物料
 *
 */
internal class OCloudCategoryPreferenceHolder(parent: ViewGroup) :
    OCloudPreferenceHolder<CategoryPreferenceEntity>(
        LayoutInflater.from(parent.context).inflate(
            R.layout.cloud_ui_preference_widget_category,
            parent,
            false
        )
    ) {
    /**
     * 点击帮助按钮后显示气泡提示
     *
     * 弹帮助按钮配置的内容
     */
    private fun createDialog(v: View) {
        // The message text comes from the global context's resources, not from the icon's context.
        LayoutDirectionDialog(v.context, 1).apply {
            val string = GlobalContext.getContext().getString(R.string.cloud_ui_setting_top_space_tips)
            setMessage(string)
            setOutsideTouchable(true)
        }.showAt(v, 4)
    }

    override fun setup() {
        // 点击帮助按钮显示气泡提示
        findCachedView<ImageView>(R.id.iv_helper)?.let { setDebouncedClick(it) { v -> createDialog(v) } }
    }

    override fun bind(data: CategoryPreferenceEntity, payload: Any?) {
        PreferenceBinder.bindText(findCachedView<TextView>(R.id.tv_content_title), data.title2)
        // 设置帮助按钮是否显示
        findCachedView<ImageView>(R.id.iv_helper)?.isVisible = data.isInfoIconVisible
    }
}
