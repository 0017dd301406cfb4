/*
 * Defines the closed set of user actions a feed screen can emit, so an exhaustive when over
 * FeedAction must cover each subtype or use else.
 */
package cloud.belrafen.feed

import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData

sealed class FeedAction {
    /**
     * A single shared instance that carries no data.
     */
    object Idle: FeedAction()
    data class OnDirClick(val viewData: BaseDalneTiaFeedViewData): FeedAction()
    data class OnSortByChanges(val sortType: SortType, val sortOrder : SortOrder): FeedAction()
    data class OnLayoutStyleClick(val isGird: Boolean): FeedAction()
    data class OnCheckBoxClick(val viewData: DalneTiaFileViewData): FeedAction()
}
