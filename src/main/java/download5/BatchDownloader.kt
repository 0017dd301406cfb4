package download5

import app.apkdownload.bean.ApkDownloadRequestInfo
import app.apkdownload.bean.RefreshDownloadInfoResult
import download.AppDownloadBatchInfo
import download.DownloadResult
import transfer.BackupDataSource
import transfer.DownloadCallback

/** Downloads one app's APKs (the base APK, then its feature APKs) through the restore's data source. */
class BatchDownloader(private val dataSource: BackupDataSource) {

    /** Asks the data source again for a file's download address, MD5 and size. */
    fun getFileTask(fileID: String): RefreshDownloadInfoResult = dataSource.refreshDownloadInfo(fileID)

    /** Downloads the base APK and the feature APKs as one batch. */
    fun download(batch: AppDownloadBatchInfo, callBack: DownloadCallback): DownloadResult {
        val list = ArrayList<ApkDownloadRequestInfo>()
        list.add(batch.baseApkInfo)
        list.addAll(batch.featureList)
        return dataSource.downloadByParams(list, callBack)
    }
}
