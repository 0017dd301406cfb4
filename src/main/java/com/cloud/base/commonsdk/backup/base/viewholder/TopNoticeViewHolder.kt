/*
 * Holds a top notice row. bind accepts the item data and changes nothing in the view.
 */
package com.cloud.base.commonsdk.backup.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData

/**
 * Preferences Type with top notice holder
 */
class TopNoticeViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bind(data: BackupItemData) {
    }
}
