/*
 * Shows feed items in a RecyclerView, diffing each submitted list through the items' own
 * comparison methods. Each item's getViewType().index becomes the view type. The factory turns
 * that type into a FeedItemView, which gets the shared click listener and is wrapped in a holder.
 * A bind with no payloads rebinds the whole item; otherwise each payload from getChangePayload is
 * applied on its own. Recycling is forwarded to the item view.
 */
package com.heytap.cloud.disk.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dalnetia.feed.DiskFeedViewFactory
import cloud.belrafen.feed.FeedAction
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData

class DalneTiaFeedListAdapter(
    private val factory: DiskFeedViewFactory,
    private val onFeedClickListener: OnFeedClickListener
) : ListAdapter<BaseDalneTiaFeedViewData, DalneTiaFeedListAdapter.BaseFeedViewHolder>(diffCallback) {

    /**
     * The adapter calls bind for a full rebind, bindPayload once per change payload, and recycle
     * when RecyclerView recycles the holder.
     */
    abstract class BaseFeedViewHolder(view: View):RecyclerView.ViewHolder(view){

        abstract fun bind(position: Int, data: BaseDalneTiaFeedViewData)

        abstract fun bindPayload(position: Int, data: BaseDalneTiaFeedViewData, payload: Any)

        abstract fun recycle()

    }

    class DalneTiaFeedViewHolder<T : BaseDalneTiaFeedViewData>(
        private val feedItemView: FeedItemView<T>
    ) : BaseFeedViewHolder(feedItemView.getItemView()){

        override fun bind(position: Int, data: BaseDalneTiaFeedViewData) {
            // The cast expects the item at this position to have the type this view was built for,
            // which follows from the factory mapping each view type to a matching FeedItemView.
            feedItemView.bind(position, data as T)
        }

        override fun bindPayload(position: Int, data: BaseDalneTiaFeedViewData, payload: Any) {
            // The payload comes from getChangePayload in diffCallback and is cast to Set<String>,
            // so that method is expected to return sets of strings naming what changed.
            feedItemView.bindPayloads(position, data as T, payload as Set<String>)
        }

        override fun recycle() {
            feedItemView.recycle()
        }

    }

    interface OnFeedClickListener{

        fun onFeedLongClick(view: View, position: Int, data: BaseDalneTiaFeedViewData): Boolean

        fun onFeedAction(action: FeedAction): Boolean

        fun onFeedClick(view: View, position: Int, data: BaseDalneTiaFeedViewData)
    }

    interface FeedItemView<T: BaseDalneTiaFeedViewData>{

        fun getItemView(): View

        fun setOnFeedClickListener(onFeedClickListener: OnFeedClickListener?)

        fun bind(position: Int, data: T)

        fun bindPayloads(position: Int, data: T, payloads: Set<String>)

        /**
         * Defaults to a no-op, so item views with nothing to release need not override it.
         */
        fun recycle() {}
    }

    private fun createFeedItemView(parent: ViewGroup, viewType: Int): DalneTiaFeedListAdapter.FeedItemView<out BaseDalneTiaFeedViewData> {
        return factory.createItemView(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseFeedViewHolder, position: Int) {
        holder.bind(position, getItem(position))
    }

    override fun onBindViewHolder(
        holder: BaseFeedViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView passes an empty list when there is no partial-change payload, so the whole
        // item is rebound.
        if (payloads.isEmpty()){
            onBindViewHolder(holder, position)
        }else{
            // RecyclerView can collect several payloads for one position into this list, for
            // example after two quick updates, so each one is applied in order.
            payloads.forEach {
                holder.bindPayload(position, getItem(position), it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFeedViewHolder {
        val feedItemView = createFeedItemView(parent, viewType)
        // The listener is attached once here rather than on each bind, because holders are reused
        // across positions.
        feedItemView.setOnFeedClickListener(onFeedClickListener)
        return DalneTiaFeedViewHolder(feedItemView)
    }

    override fun onViewRecycled(holder: BaseFeedViewHolder) {
        holder.recycle()
    }

    override fun getItemViewType(position: Int): Int {
        // This index comes back as viewType in onCreateViewHolder, so the factory must understand
        // the same numbering.
        return getItem(position).getViewType().index
    }

    override fun submitList(list: MutableList<BaseDalneTiaFeedViewData>?) {
        super.submitList(list)
    }

    companion object {

        /**
         * DiffUtil first matches items by identity and only then compares contents. When contents
         * differ, it asks for a payload. For example, if the old and new items are the same but
         * one field changed, a non-null payload leads to bindPayload, while a null payload leads
         * to a full bind.
         */
        private val diffCallback = object :DiffUtil.ItemCallback<BaseDalneTiaFeedViewData>() {
            override fun areItemsTheSame(
                oldItem: BaseDalneTiaFeedViewData,
                newItem: BaseDalneTiaFeedViewData
            ): Boolean {
                return oldItem.areItemsSame(newItem)
            }

            override fun areContentsTheSame(
                oldItem: BaseDalneTiaFeedViewData,
                newItem: BaseDalneTiaFeedViewData
            ): Boolean {
                return oldItem.areContentsSame(newItem)
            }

            override fun getChangePayload(
                oldItem: BaseDalneTiaFeedViewData,
                newItem: BaseDalneTiaFeedViewData
            ): Any? {
                return oldItem.getChangePayload(newItem)
            }
        }
    }

}
