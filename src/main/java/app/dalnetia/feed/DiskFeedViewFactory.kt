/*
 * Builds the item view for each feed row from the view type's index. Each type gets a new view,
 * except the guide bar, which is one cached instance. That instance is detached from its previous
 * parent each time it is handed out again. Any index not matched falls back to a placeholder view.
 */
package app.dalnetia.feed

import android.content.Context
import android.view.ViewGroup
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.DalneTiaAlbumItemView
import com.heytap.cloud.disk.feedview.DalneTiaTransferItemView
import com.heytap.cloud.disk.feedview.DalneTiaTransferredHeaderItemView
import com.heytap.cloud.disk.feedview.DalneTiaTransferringHeaderItemView
import com.heytap.cloud.disk.feedview.DiskDirNavFeedItemView
import com.heytap.cloud.disk.feedview.DiskFileCategoryGridFeedItemView
import com.heytap.cloud.disk.feedview.DiskFileFeedItemView
import com.heytap.cloud.disk.feedview.DiskFilePickerGridFeedItemView
import com.heytap.cloud.disk.feedview.DiskHeaderCategoryFeedItemView
import com.heytap.cloud.disk.feedview.PlaceholderFeedItemView
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaSpaceZalviRelView

class DiskFeedViewFactory {

    /**
     * Created on first request and reused for the factory's whole lifetime.
     */
    private var zalviRel: DalneTiaSpaceZalviRelView? = null
    /**
     * Android will not add a view that still has a parent to another ViewGroup, so later calls
     * remove it from its old parent first. After the first call, the context argument is ignored.
     */
    private fun obtainZalviRel(context: Context): DalneTiaSpaceZalviRelView {
        if (zalviRel == null) {
            zalviRel = DalneTiaSpaceZalviRelView(context)
        } else {
            (zalviRel!!.parent as ViewGroup?)?.removeView(zalviRel)
        }
        return zalviRel!!
    }

    fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): DalneTiaFeedListAdapter.FeedItemView<out BaseDalneTiaFeedViewData> {
        // Matches viewType against the index of each DalneTiaFeedViewType.
        return when (viewType) {
            // Always returns the same instance, so only one guide bar can be attached at a time.
            DalneTiaFeedViewType.GUIDE_BAR.index ->
                obtainZalviRel(parent.context)

            DalneTiaFeedViewType.HEADER_CATEGORY.index ->
                DiskHeaderCategoryFeedItemView(parent.context)

            DalneTiaFeedViewType.DIR_NAV.index ->
                DiskDirNavFeedItemView(parent.context)

            // The same class serves linear and grid rows; the boolean selects the grid layout
            // (true below).
            DalneTiaFeedViewType.LINEAR_FILE.index ->
                DiskFileFeedItemView(parent.context, false)

            DalneTiaFeedViewType.GRID_FILE.index ->
                DiskFileFeedItemView(parent.context, true)

            DalneTiaFeedViewType.CATEGORY_GRID_FILE.index ->
                DiskFileCategoryGridFeedItemView(parent.context)

            DalneTiaFeedViewType.PICKER_GRID_FILE.index ->
                DiskFilePickerGridFeedItemView(parent.context)

            DalneTiaFeedViewType.TRANSFERRING_HEADER.index ->
                DalneTiaTransferringHeaderItemView(parent.context)

            DalneTiaFeedViewType.TRANSFERRED_HEADER.index ->
                DalneTiaTransferredHeaderItemView(parent.context)

            DalneTiaFeedViewType.TRANSFER_RECORD.index ->
                DalneTiaTransferItemView(parent.context)

            DalneTiaFeedViewType.ALBUM_INFO.index ->
                DalneTiaAlbumItemView(parent.context)

            else -> {
                // Unknown view types get a placeholder instead of an exception; it is built from
                // the parent itself rather than its context.
                PlaceholderFeedItemView(parent)
            }
        }
    }
}
