package transfer

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import download.FileDownloadData

/**
 * Told how each file of a download batch goes. The end of a file comes under several names;
 * each one leads on to the next, so a listener overrides the one it knows.
 */
interface DownloadCallback {
    fun onProgress(progress: Double, fileParam: FileMetaBean)

    fun onDownloadResult(result: FileDownloadData) = onComplete(result)

    fun onComplete(downloadData: FileDownloadData) = onSingleFileComplete(downloadData)

    fun onSingleFileComplete(progressData: FileDownloadData) = onResult(progressData)

    fun onResult(result: FileDownloadData) {}

    fun onNoUpdateNeeded(metaBean: FileMetaBean) = onNoNeedUpdate(metaBean)

    fun onNoNeedUpdate(fileMetaBean: FileMetaBean) {}

    fun onDownloading(item: FileMetaBean) {}

    fun onMetaChanged(metaBean: FileMetaBean) {}
}
