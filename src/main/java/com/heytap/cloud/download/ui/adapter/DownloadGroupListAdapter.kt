/*
 * ListAdapter for the download screen that mixes category headers, file rows and a footer. Items
 * are diffed with the config from DownloadDiffConfigFactory. The item's class picks the view type
 * and so the holder. Binding goes through the payload overload, which passes the first payload, if
 * any, to file rows for partial updates. The ItemActionListener given here is shared by header and
 * file holders.
 */
package com.heytap.cloud.download.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import download.diff.DownloadDiffConfigFactory
import download.viewdata.DownloadCategoryViewData
import download.viewdata.DownloadFileViewData
import download.viewdata.DownloadViewData

class DownloadGroupListAdapter(
    private val actionListener: ItemActionListener?,
) : ListAdapter<DownloadViewData, RecyclerView.ViewHolder>(DownloadDiffConfigFactory.createConfig()) {
    companion object {
        const val VIEW_TYPE_HEADER: Int = 1 // 头
        const val VIEW_TYPE_ITEM: Int = 2 // list item
        const val VIEW_TYPE_FOOTER: Int = 3 // footer
    }

    /**
     * Positions passed in are bindingAdapterPosition values.
     */
    interface ItemActionListener {
        fun onItemClick(position: Int)

        fun onItemLongClick(position: Int)
    }

    override fun getItemViewType(position: Int): Int {
        val item: DownloadViewData = getItem(position)
        // Any item that is neither a file nor a category becomes the footer type.
        return if (item is DownloadFileViewData) {
            VIEW_TYPE_ITEM
        } else if (item is DownloadCategoryViewData) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_FOOTER
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Binding is done in the overload that receives payloads.
    }

    /**
     * RecyclerView calls this overload, so all binding happens here. payloads is empty on a full
     * bind, which makes firstOrNull return null.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (holder is DownloadCategoryViewHolder) {
            (holder as DownloadCategoryViewHolder).bind(getItem(position) as DownloadCategoryViewData)
        } else if (holder is DownloadFileViewHolder) {
            (holder as DownloadFileViewHolder).bind(getItem(position) as DownloadFileViewData, payloads.firstOrNull(), position != itemCount - 2)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> DownloadCategoryViewHolder(parent, actionListener)
            VIEW_TYPE_ITEM -> DownloadFileViewHolder(parent, actionListener)
            else -> DownloadFooterViewHolder(parent)
        }
    }
}
