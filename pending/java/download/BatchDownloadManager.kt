/*
 * Flattens a batch into a single item list and passes it with the callback to the injected
 * FileDownload, returning the task it gives back; file info lookups by ID go straight to the same
 * FileDownload.
 */
package download

import batch.BatchDownloadTask
import batch.DownloadBatch
import downloader.DownloadCallback
import downloader.FileDownload
import transfer.DownloadFileInfo
import transfer.DownloadItem

class BatchDownloadManager(private val fileDownload: FileDownload) {

    // The batch's main item goes first, followed by the batch's other items.
    fun download(downloadBatch: DownloadBatch, callBack: DownloadCallback): BatchDownloadTask {
        val list: MutableList<DownloadItem> = ArrayList()
        list.add(downloadBatch.mainItem)
        for (item in downloadBatch.otherItems) {
            list.add(item)
        }
        return fileDownload.download(list, callBack)
    }

    fun getFileInfo(fileID: String): DownloadFileInfo {
        return fileDownload.queryFileInfo(fileID)
    }
}
