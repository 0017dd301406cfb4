package listener

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import download.FileDownloadData
import transfer.DownloadCallback

/**
 * A module's restore download progress: the per-file events of a download batch, a finished file
 * and a file whose metadata changed arriving under the names the progress tracker handles.
 */
interface DownloadProgressListener : DownloadCallback {
    fun onDownloadFinished(downloadCallbackData: FileDownloadData)

    fun onUpdateFileMetaBean(fileMetaBean: FileMetaBean)

    override fun onResult(result: FileDownloadData) = onDownloadFinished(result)

    override fun onMetaChanged(metaBean: FileMetaBean) = onUpdateFileMetaBean(metaBean)
}
