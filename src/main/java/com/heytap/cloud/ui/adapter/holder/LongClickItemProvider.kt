/*
 * Builds a PlainViewItem from the bound view and the holder's adapter position on each invocation,
 * so the position is read at event time rather than at creation.
 */
package com.heytap.cloud.ui.adapter.holder

import android.view.View
import com.heytap.cloud.ui.preference.PlainViewItem
import com.heytap.cloud.ui.preference.PreferenceItem
import preference.entity.PreferenceEntity

/**
 * 含有`Holder`的点击事件接口实现
 *
 * @param v 点击事件绑定到的目标控件
 * @param holder 点击事件产生的列表项持有对象
 */
private class LongClickItemProvider(
    private val v: View,
    private val holder: OCloudPreferenceHolder<PreferenceEntity>
) : () -> PreferenceItem {
    override fun invoke(): PreferenceItem {
        return PlainViewItem(v, holder.adapterPosition)
    }
}
