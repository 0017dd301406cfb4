/*
 * List screen state holding the rows plus two flags. isEmpty() and isEmptyData() both return the
 * same emptyData flag, which defaults to true.
 */
package download.viewdata

data class DownloadListUIState(
        val shouldChangeAdapter: Boolean = false,
        private val emptyData: Boolean = true,
        val dataList: List<DownloadViewData> = emptyList(),
) {
    fun isEmpty(): Boolean {
        return emptyData
    }

    fun isEmptyData(): Boolean {
        return emptyData
    }

    fun isShouldChangeAdapter(): Boolean {
        return shouldChangeAdapter
    }

}
