package download.viewdata

/**
 * Defaults describe an empty list with no adapter change. isEmptyData is set independently of
 * dataList.
 */
data class DownloadListUIState(
        private val isShouldChangeAdapter: Boolean = false,
        private val isEmptyData: Boolean = true,
        private val dataList: List<DownloadViewData> = emptyList(),
) {
    fun getDataList(): List<DownloadViewData> {
        return dataList
    }

    fun isEmptyData(): Boolean {
        return isEmptyData
    }

    fun isShouldChangeAdapter(): Boolean {
        return isShouldChangeAdapter
    }

}
