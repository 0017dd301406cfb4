/*
 * Contract for a restore's download source: refresh one file's download info, download a list of
 * files while reporting each one through a DownloadCallback, and cancel or pause.
 */
package transfer

import app.apkdownload.bean.ApkDownloadRequestInfo
import app.apkdownload.bean.RefreshDownloadInfoResult
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import download.DownloadResult

/** Where restore downloads backed-up files from; one batch at a time, stoppable. */
interface BackupDataSource {
    fun refreshDownloadInfo(fileID: String): RefreshDownloadInfoResult

    fun downloadByParams(paramsList: List<ApkDownloadRequestInfo>, callBack: DownloadCallback): DownloadResult

    fun downloadByMetaBeans(paramsList: List<FileMetaBean>, callBack: DownloadCallback): DownloadResult

    /**
     * download and downloadFiles both run downloadByMetaBeans unless an implementation overrides
     * them.
     */
    fun download(paramsList: List<FileMetaBean>, callBack: DownloadCallback): DownloadResult =
        downloadByMetaBeans(paramsList, callBack)

    fun downloadFiles(paramsList: List<FileMetaBean>, callBack: DownloadCallback): DownloadResult =
        downloadByMetaBeans(paramsList, callBack)

    fun cancel()

    fun pause()
}
