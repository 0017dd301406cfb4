/*
 * Section header row of the download list. It shows a formatted child count in one of two title
 * strings and, for type 1 outside select mode, a pause/continue text button. bind applies padding,
 * title and action in turn. A click reports the holder's current adapter position to the shared
 * ItemActionListener, which the adapter also passes to file rows. The holder reports no divider to
 * the COUI divider decoration.
 */
package com.heytap.cloud.download.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.R
import com.heytap.cloud.download.ui.adapter.DownloadGroupListAdapter.ItemActionListener
import com.heytap.cloud.ui.utils.NumberFormatUtils
import ui.layout.ViewStyler
import download.viewdata.DownloadCategoryViewData
import java.math.RoundingMode

class DownloadCategoryViewHolder(
    parent: ViewGroup,
    private val actionListener: ItemActionListener?,
) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.download_category_item_layout,
            parent,
            false,
        ),
    ),
    COUIRecyclerView.ICOUIDividerDecorationInterface {
    private val titleView: TextView
    private val actionView: TextView
    /**
     * The position is read at click time, so it is still right after the holder is recycled or
     * moved.
     */
    private val actionClickListener: View.OnClickListener =
        View.OnClickListener { v: View ->
            actionListener?.onItemClick(bindingAdapterPosition)
        }

    init {
        titleView = itemView.findViewById(android.R.id.title)
        // The action layout is inflated into the standard widget frame, which is then searched for
        // the text button.
        val actionRoot = itemView.findViewById<ViewGroup>(android.R.id.widget_frame)
        actionRoot.visibility = View.VISIBLE
        LayoutInflater.from(itemView.context).inflate(
            R.layout.download_category_action_layout,
            actionRoot,
        )
        actionView =
            actionRoot.findViewById(R.id.text_button)
        ViewStyler.applyDefaultWrap(actionView)
    }

    private fun bindAction(viewData: DownloadCategoryViewData) {
        // The else branch clears the text, hides the button and drops the listener, so a recycled
        // holder keeps no old label or click. For example, type 1 in select mode shows nothing,
        // and type 1 with isDownloading shows the pause label.
        if (viewData.type == 1 && !viewData.isSelectMode()) {
            // 显示操作交互按钮
            actionView.setOnClickListener(actionClickListener)
            if (viewData.isDownloading) {
                actionView.setText(R.string.download_pause)
            } else {
                actionView.setText(R.string.download_continue)
            }
            actionView.visibility = View.VISIBLE
        } else {
            actionView.text = ""
            actionView.visibility = View.GONE
            actionView.setOnClickListener(null)
        }
    }

    private fun bindTitle(viewData: DownloadCategoryViewData) {
        // The count is formatted with HALF_UP rounding before it goes into the title string.
        val itemCount = NumberFormatUtils.formatNumber(viewData.childrenCount, RoundingMode.HALF_UP)
        // Type 1 uses the downloading-content string; every other type uses the finished-content
        // string.
        if (viewData.type == 1) {
            titleView.text = itemView.context.getString(R.string.download_fragment_downloading_content, itemCount)
        } else {
            titleView.text = itemView.context.getString(R.string.download_fragment_finished_content, itemCount)
        }
    }

    private fun bindPadding(viewData: DownloadCategoryViewData) {
        val topPadding = itemView.resources.getDimensionPixelSize(R.dimen.normal_size)
        // Only the top padding is set; the other three sides are reset to 0.
        itemView.setPadding(0, topPadding, 0, 0)
    }

    fun bind(viewData: DownloadCategoryViewData) {
        bindPadding(viewData)
        bindTitle(viewData)
        bindAction(viewData)
    }

    /**
     * Header rows never get a divider.
     */
    override fun drawDivider(): Boolean {
        return false
    }
}
