/*
 * Reports load-more as disabled and ignores notify and convert calls, so any adapter using it
 * shows no load-more row.
 */
package adapter.ui

import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import loadmore.LoadMoreView

open class LoadMoreModule {
    val isLoadMoreEnabled get() = false
    val loadMoreView: LoadMoreView get() = TODO("loadMoreView")
    val loadMoreStatus: LoadMoreStatus get() = TODO("loadMoreStatus")

    fun notifyItemChanged(position: Int) {
    }

    fun convert(viewHolder: BaseViewHolder) {
    }
}
