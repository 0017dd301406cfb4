/*
 * Records which parts of a download row changed: select mode, check state, or file
 * progress/status. A list can use it to rebind only part of a row. All three flags start false.
 */
package download.viewdata

data class DownloadChangePayload(
        private var selectModeChange: Boolean = false,
        private var checkChange: Boolean = false,
        private var fileChanged: Boolean = false
) {

    fun isCheckChange(): Boolean {
        return checkChange
    }

    fun isFileChanged(): Boolean {
        return fileChanged
    }

    fun isSelectModeChange(): Boolean {
        return selectModeChange
    }

    /**
     * One true flag is enough. When this is false, DownloadFileViewData.getChangePayload returns
     * null instead of the payload.
     */
    fun hasChanges(): Boolean {
        return selectModeChange or checkChange or fileChanged
    }

    fun setCheckChange(checkChange: Boolean) {
        this.checkChange = checkChange
    }

    fun setFileChanged(fileChanged: Boolean) {
        this.fileChanged = fileChanged
    }

    fun setSelectModeChange(selectModeChange: Boolean) {
        this.selectModeChange = selectModeChange
    }

}
