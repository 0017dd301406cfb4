/*
 * Feeds a RecyclerView with backup item records and picks each row's layout and holder from the
 * item's itemType. getItemViewType returns that itemType, onCreateViewHolder turns it into a
 * holder, and onBindViewHolder binds the holder to the item at the same position. Only device-info
 * rows pass taps on to the click listener. Title, notice and spacer rows have their click handler
 * cleared.
 */
package com.cloud.base.commonsdk.backup.restore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cloud.base.commonsdk.backup.base.viewholder.DeviceInfoViewHolder
import com.cloud.base.commonsdk.backup.base.viewholder.HeaderViewHolder
import com.cloud.base.commonsdk.backup.base.viewholder.SpaceBottomViewHolder
import com.cloud.base.commonsdk.backup.base.viewholder.TitleViewHolder
import com.cloud.base.commonsdk.backup.base.viewholder.TopNoticeViewHolder
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData

class BackUpDataRecordListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "BackUpDataRecordListAdapter"
    /**
     * Rows in display order; every position given by RecyclerView is an index straight into this
     * list.
     */
    private val dataSet = mutableListOf<BackupItemData>()
    private var selectedPosition: Int = -1
    /**
     * Receives taps on device-info rows; while it is null, those taps do nothing.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(item: BackupItemData)
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataRaw = dataSet[position]
        // Each branch matches a holder class built in onCreateViewHolder; a holder of any other
        // class is left unbound.
        when (holder) {
            is TopNoticeViewHolder -> {
                holder.bind(dataRaw)
                holder.itemView.setOnClickListener(null)
            }
            is TitleViewHolder -> {
                holder.bind(dataRaw)
                holder.itemView.setOnClickListener(null)
            }
            is HeaderViewHolder -> {
                holder.bind()
            }
            is SpaceBottomViewHolder -> {
                holder.itemView.setOnClickListener(null)
            }
            is DeviceInfoViewHolder -> {
                holder.bind(dataRaw)
                // The lambda captures this bind's dataRaw, so rebinding the view to another
                // position replaces the listener and reports the new item.
                holder.itemView.setOnClickListener {
                    listener?.onItemClick(dataRaw)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Type 2 and any other unlisted value fall through to the title row; for example, itemType
        // 5 gives a TitleViewHolder.
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(2131492941, parent, false)
                TopNoticeViewHolder(view)
            }

            1 -> {
                val view: View = inflater.inflate(2131492943, parent, false)
                HeaderViewHolder(view)
            }

            3 -> {
                val view = inflater.inflate(2131493229, parent, false)
                DeviceInfoViewHolder(view)
            }

            9 -> {
                val view = inflater.inflate(2131492945, parent, false)
                SpaceBottomViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(2131492944, parent, false)
                TitleViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The values stored in BackupItemData.itemType must match the cases in onCreateViewHolder.
        return dataSet[position].itemType
    }

    override fun getItemId(position: Int): Long = position.toLong()
}
