/*
 * Supplies the feed list's transfer footer row: the layout inflates its footer into itself and
 * meets the adapter's item-view contract with no-op binding, so the row looks the same whatever
 * data is bound.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransFooterViewData

class DalneTiaTransferredFooterItemView : ConstraintLayout, DalneTiaFeedListAdapter.FeedItemView<DalneTiaTransFooterViewData> {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.cloud_home_transfer_footer_item, this, true)
    }

    override fun bind(position: Int, data: DalneTiaTransFooterViewData) {}
    override fun bindWithPayload(position: Int, data: DalneTiaTransFooterViewData, payload: Set<String>) {}
    override fun setOnFeedClickListener(onFeedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener?) {

    }

    /**
     * The adapter takes the row's view from here, and returning this makes the layout itself the
     * item.
     */
    override val itemView: View
        get() = this
}
