/*
 * Shows saved contacts from HistoryContactsEntity records, one row with a name and a phone number
 * each. setEntities swaps the whole list and redraws every row. A row tap reports only its
 * position, so the listener must look up the entity in its own copy of the list.
 */
package com.heytap.cloud.atlas.ui.adapter

import com.heytap.cloud.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity

class HistoryContactsAdapter : RecyclerView.Adapter<HistoryContactsAdapter.HistoryContactsHolder>() {

    /**
     * A null list is treated as empty.
     */
    private var entities: List<HistoryContactsEntity>? = null

    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setEntities(entities: List<HistoryContactsEntity>?) {
        this.entities = entities
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryContactsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_contacts, parent, false)
        return HistoryContactsHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryContactsHolder, position: Int) {
        val entity = entities?.get(position)
        entity?.let {
            // An empty displayName falls back to the number, so that row shows the number on both
            // lines.
            holder.nameView?.text =
                if (it.displayName.isEmpty()) it.decryptNumber else it.displayName
            holder.phoneView?.text = it.decryptNumber
        }
        // The position is captured at bind time. This is sound here because every list change goes
        // through a full redraw.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 when no list has been set.
        return entities?.size ?: 0
    }

    class HistoryContactsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.contacts_name)
        val phoneView: TextView? = itemView.findViewById(R.id.contacts_phone)
    }
}
