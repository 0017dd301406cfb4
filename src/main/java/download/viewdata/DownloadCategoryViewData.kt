/*
 * Category header row in the download list. Two headers are the same item when their type matches.
 * They count as unchanged only when type, child count, downloading flag and select mode all match.
 * Against any other kind of view data, the interface defaults apply and return false. No change
 * payload is ever produced.
 */
package download.viewdata

data class DownloadCategoryViewData(
        val type: Int,
        val childrenCount: Int,
        val isDownloading: Boolean = false,
        private val selectMode: Boolean = false,
) : DownloadViewData {

    override fun getChangePayload(viewData: DownloadViewData): Any? {
        return super.getChangePayload(viewData)
    }

    override fun isSameItem(viewData: DownloadViewData): Boolean {
        if (viewData is DownloadCategoryViewData) {
            return type == viewData.type
        }
        return super.isSameItem(viewData)
    }

    override fun isContentSame(viewData: DownloadViewData): Boolean {
        if (viewData is DownloadCategoryViewData) {
            return (type == viewData.type) and (childrenCount == viewData.childrenCount) and (isDownloading == viewData.isDownloading) and (isSelectMode() == viewData.isSelectMode())
        }
        return super.isContentSame(viewData)
    }

    override fun isSelectMode(): Boolean {
        return selectMode
    }

    companion object
}
