/*
 * Shows a section title. bind sets the text from the item's string resource only when the item
 * type is 2; otherwise the view keeps whatever text it already held.
 */
package com.cloud.base.commonsdk.backup.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData

/**
 * Preferences Type with top tile holder, only show tile text view
 */
class TitleViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.id_section_title)

    fun bind(data: BackupItemData) {
        if (data.itemType == 2) {
            titleView.setText(data.titleResId)
        }
    }
}
