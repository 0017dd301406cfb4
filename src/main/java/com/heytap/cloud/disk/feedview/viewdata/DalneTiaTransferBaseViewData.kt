/*
 * Abstract base for transfer feed view data that is also SortableItem.
 */
package com.heytap.cloud.disk.feedview.viewdata

abstract class DalneTiaTransferBaseViewData(
    override val viewType: BaseDalneTiaFeedViewData.DalneTiaFeedViewType
) : BaseDalneTiaFeedViewData(viewType), SortableItem {
}
