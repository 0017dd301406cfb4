/*
 * Restores app data by downloading an app's base APK and its feature APKs as one batch. map runs
 * three steps in order. First it pre-checks all APK metadata. Then it refreshes each APK's
 * download URL, pushing any changed MD5 or size to the callback. Last, it downloads the batch
 * through BatchDownloader. The first two results go through checkStepResult, so a pause or cancel
 * between steps stops the flow with the cancel code. If a refresh fails, that error is reported to
 * the callback for every APK in the batch before returning.
 */
package app.backup.download

import app.apkdownload.bean.ApkDownloadRequestInfo
import backup.prepare.BackupPreChecker
import backup.upload.BaseStatusMatcher
import backup.upload.PreCheckResult
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import download.AppDownloadBatchInfo
import download.FileDownloadData
import download5.BatchDownloader
import transfer.BackupDataSource
import transfer.DownloadCallback

/**
 * Description: 应用数据恢复，下载APK文件
 */
class AppDownload(fileDownload: BackupDataSource) :
    AbstractDownload<AppDownloadBatchInfo, DownloadCallback>(fileDownload) {

    private val TAG = "AppDownloadImpl"

    private val resultMapper = BackupPreChecker()
    private val apkDownloadHelper = BatchDownloader(fileDownload)

    /**
     * Collects the base APK's metadata first, then each feature APK's in list order, so one
     * pre-check call covers the whole batch.
     */
    private fun checkApkFileMetaParams(apkDownloadBatchInfo: AppDownloadBatchInfo): PreCheckResult {
        val metaList = ArrayList<FileMetaBean>()
        metaList.add(apkDownloadBatchInfo.baseApkInfo.fileMetaBean)
        apkDownloadBatchInfo.featureList.forEach {
            metaList.add(it.fileMetaBean)
        }
        return resultMapper.preCheck(apkDownloadBatchInfo.module, metaList)
    }

    /**
     * 刷新每个apk的下载地址，md5或size有变化就更新apk存储的md5和size并回调
     */
    private fun refreshApkDownloads(
        apkDownloadBatchInfo: AppDownloadBatchInfo,
        callBack: DownloadCallback
    ): BaseStatusMatcher {
        // The base APK is refreshed first. The first failing refresh, base or feature, is returned
        // at once, and the remaining feature APKs are left unrefreshed.
        var refreshResult = refreshSingleApkDownload(
            apkDownloadBatchInfo,
            apkDownloadBatchInfo.baseApkInfo,
            callBack
        )
        if (refreshResult.getStatusCode() != BackupRestoreCode.success()) {
            return refreshResult
        }
        apkDownloadBatchInfo.featureList.forEach {
            refreshResult = refreshSingleApkDownload(apkDownloadBatchInfo, it, callBack)
            if (refreshResult.getStatusCode() != BackupRestoreCode.success()) {
                return refreshResult
            }
        }
        return BaseStatusMatcher(BackupRestoreCode.success())
    }

    private fun refreshSingleApkDownload(
        apkDownloadBatchInfo: AppDownloadBatchInfo,
        apkDownloadRequestInfo: ApkDownloadRequestInfo,
        callBack: DownloadCallback
    ): BaseStatusMatcher {
        // An APK whose stored download URL is null or empty is skipped and counts as success. Only
        // APKs that have a URL get a fresh task lookup by file id.
        if (!apkDownloadRequestInfo.downloadUrl.isNullOrEmpty()) {
            BackupRestoreLog.debug(
                getTag(),
                "refreshSingleApkDownloadInfo: " + apkDownloadRequestInfo.downloadUrl
            )
            val refreshResult =
                apkDownloadHelper.getFileTask(apkDownloadRequestInfo.fileMetaBean.getFileId())
            if (refreshResult.error != BackupRestoreCode.success()) {
                updateRefreshDownloadFail(refreshResult.error, apkDownloadBatchInfo, callBack)
                return BaseStatusMatcher(refreshResult.error)
            }
            BackupRestoreLog.debug(
                getTag(),
                "refreshSingleApkDownloadInfo fileMd5 change" +
                        " metadata md5: ${apkDownloadRequestInfo.fileMetaBean.getFileMD5()}, size: ${apkDownloadRequestInfo.fileMetaBean.getFileSize()}," +
                        " refresh md5: ${refreshResult.fileMd5}, size: ${refreshResult.size}"
            )
            // The refreshed URL replaces the stored one even when MD5 and size are unchanged.
            apkDownloadRequestInfo.downloadUrl = refreshResult.downloadURL
            //md5或size不同，则更新存储的md5和size
            if (refreshResult.fileMd5 != apkDownloadRequestInfo.fileMetaBean.getFileMD5() ||
                refreshResult.size != apkDownloadRequestInfo.fileMetaBean.getFileSize()
            ) {
                apkDownloadRequestInfo.fileMetaBean.setFileMD5(refreshResult.fileMd5)
                apkDownloadRequestInfo.fileMetaBean.setFileSize(refreshResult.size)
                // The bean is updated in place before the callback, so the listener and the later
                // download both see the refreshed values. For example, a stored size of 100
                // against a refreshed 120 triggers one onMetaChanged.
                callBack.onMetaChanged(apkDownloadRequestInfo.fileMetaBean)
            }
        }
        return BaseStatusMatcher(BackupRestoreCode.success())
    }

    /**
     * Reports the same failure code, with an empty second field, for the base APK and for every
     * feature APK. The callback therefore gets one result per file in the batch, even though only
     * one refresh failed.
     */
    private fun updateRefreshDownloadFail(
        downloadCode: BackupRestoreCode,
        apkDownloadBatchInfo: AppDownloadBatchInfo,
        callBack: DownloadCallback
    ) {
        BackupRestoreLog.error(getTag(), "updateRefreshDownloadFail: $downloadCode")
        callBack.onDownloadResult(
            FileDownloadData(
                downloadCode,
                "",
                apkDownloadBatchInfo.baseApkInfo.fileMetaBean
            )
        )
        apkDownloadBatchInfo.featureList.forEach {
            callBack.onDownloadResult(
                FileDownloadData(
                    downloadCode,
                    "",
                    it.fileMetaBean
                )
            )
        }
    }

    override fun getTag(): String {
        return TAG
    }

    override fun map(
        downloadBatch: AppDownloadBatchInfo,
        callBack: DownloadCallback
    ): BackupRestoreCode {
        // Casts the base APK's metadata to ThirdAppBean only for logging. A bean of any other type
        // throws ClassCastException here, before any step runs.
        BackupRestoreLog.debug(getTag(), "download: " + (downloadBatch.baseApkInfo.fileMetaBean as ThirdAppBean).getPackageName())
        var resultCode = checkStepResult(checkApkFileMetaParams(downloadBatch))
        if (resultCode != BackupRestoreCode.success()) {
            return resultCode
        }
        resultCode = checkStepResult(refreshApkDownloads(downloadBatch, callBack))
        if (resultCode != BackupRestoreCode.success()) {
            return resultCode
        }
        // Reached only when both checks returned success and no pause or cancel was seen. The
        // download result's code is returned as is.
        return apkDownloadHelper.download(downloadBatch, callBack).getResultCode()
    }

}
