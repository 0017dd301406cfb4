/*
 * Diffs list items for a ListAdapter by asking the old item itself, through DiffItem, whether it
 * matches the new one, whether the contents are equal, and which change payload to report.
 */
package com.heytap.cloud.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import ui.list.DiffItem

/**
 * ListAdapter 列表项比对辅助类
 *
 */
class OCloudDiffCallback<T : DiffItem> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.areItemsTheSame(newItem)
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.areContentsTheSame(newItem)
    }

    override fun getChangePayload(oldItem: T, newItem: T): Any? {
        return oldItem.getChangePayload(newItem)
    }
}
