/*
 * Provides an item view that shows nothing: it ignores binding, payloads and click listeners.
 * getItemView builds a new empty View from the parent's context on every call, so the adapter gets
 * a blank cell.
 */
package com.heytap.cloud.disk.feedview

import android.view.View
import android.view.ViewGroup
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData

class PlaceholderFeedItemView(private val parent: ViewGroup) :
    DalneTiaFeedListAdapter.FeedItemView<BaseDalneTiaFeedViewData> {
    override fun recycle() {
        super.recycle()
    }

    override fun getItemView(): View {
        return View(parent.context)
    }

    override fun setOnFeedClickListener(l: DalneTiaFeedListAdapter.OnFeedClickListener?) {
    }

    override fun bind(position: Int, item: BaseDalneTiaFeedViewData) {
    }

    override fun bindPayloads(
        position: Int,
        item: BaseDalneTiaFeedViewData,
        payloads: Set<String>
    ) {
    }
}
