/*
 * Contract for download list rows used in diffing. By default, rows never match, never compare
 * equal, and carry no payload.
 */
package download.viewdata

interface DownloadViewData {
    fun isSelectMode(): Boolean

    fun getChangePayload(viewData: DownloadViewData): Any? {
        return null
    }

    fun isSameItem(viewData: DownloadViewData): Boolean {
        return false
    }

    fun isContentSame(viewData: DownloadViewData): Boolean {
        return false
    }
}
