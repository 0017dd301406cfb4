/*
 * Single footer row. It matches, and is content-equal to, any view data it is compared with, so a
 * diff always treats it as unchanged. Select mode is carried only for isSelectMode().
 */
package download.viewdata

data class DownloadFooterViewData(
        private val selectMode: Boolean = false,
) : DownloadViewData {
    override fun getChangePayload(viewData: DownloadViewData): Any? {
        return super.getChangePayload(viewData)
    }

    override fun isSameItem(viewData: DownloadViewData): Boolean {
        return true
    }

    override fun isContentSame(viewData: DownloadViewData): Boolean {
        return true
    }

    override fun isSelectMode(): Boolean {
        return selectMode
    }
}
