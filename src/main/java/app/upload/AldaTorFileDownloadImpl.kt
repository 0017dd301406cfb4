/*
 * Runs batch file downloads for backup and restore through AldaTor. Each public download entry
 * turns its request list into meta/file pairs and passes them to one routine. That routine starts
 * one transfer per file and then waits on a latch sized to the batch. Each file's callback moves
 * onto a shared executor, where it is logged and tracked, folded into a batch code, reported to
 * the caller and counted off the latch. pause and cancel set a volatile code that the loop and the
 * final result read, and they ask AldaTor to stop or delete the module's transfers.
 */
package app.upload

import cloud.zendezo.DownloadFileBuilder
import cloud.zendezo.FileMetaDownloadBuilder
import com.cloud.base.commonsdk.backup.core.AbortCountDownLatch
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.backuprestore.net.request.RefreshApkDownloadRspData
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.io.CloudIOFileListener
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import app.apkdownload.bean.ApkDownloadRequestInfo
import app.apkdownload.bean.RefreshDownloadInfoResult
import backup.api.BackupApiFacade
import download.DownloadResult
import download.FileDownloadData
import transfer.BackupDataSource
import transfer.DownloadCallback
import org.json.JSONObject
import thread.ThreadUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * Downloads a batch through AldaTor and blocks until every file has reported or been skipped.
 */
class AldaTorFileDownloadImpl(private val aldaTorModule: AldaTorModule) : BackupDataSource {
    /**
     * It starts as success and is written only by pause and cancel, which may run on another
     * thread. When it holds a stop code, the loop skips files not yet started, and the batch
     * returns this code instead of the files' results.
     */
    @Volatile
    private var currentCode: BackupRestoreCode = BackupRestoreCode.CREATOR.success()

    init {
        // The AldaTor service is started when this source is built, before any transfer.
        AldaTorManager.getInstance().startService()
    }

    /**
     * Handle the result of a single file download.
     */
    private fun finishDownload(
        cloudError: CloudKitError?,
        cloudFile: CloudIOFile?,
        type: CloudDataType,
        fileParam: FileMetaBean,
        batchCode: AtomicReference<BackupRestoreCode>,
        callBack: DownloadCallback,
        countDownLatch: AbortCountDownLatch
    ) {
        // The error, which may be null, is mapped to a backup/restore code. The steps below run in
        // this order so that the batch code is updated before the caller is told and the latch
        // counts down; the waiting thread reads the batch code only after the latch opens.
        val code = BackupRestoreCode.CREATOR.fromAldaTorError(cloudError)
        logDownloadDetails(fileParam, cloudFile, type, cloudError, code)
        updateBatchCodeOnStopOrFail(code, batchCode)
        notifyDownloadCompletion(code, cloudFile, fileParam, batchCode, callBack, countDownLatch)
    }

    /**
     * Log detailed information about the download result.
     */
    private fun logDownloadDetails(
        fileParam: FileMetaBean,
        cloudFile: CloudIOFile?,
        type: CloudDataType,
        cloudError: CloudKitError?,
        code: BackupRestoreCode
    ) {
        // i_ keys come from the requested meta bean, o_ keys and io_url from the file AldaTor
        // returned, and the error keys from the CloudKit error.
        val json = JSONObject()
        json.put("i_module", fileParam.subModule)
        json.put("i_fileId", fileParam.fileId)
        json.put("i_fileMd5", fileParam.fileMD5)
        json.put("i_filePath", fileParam.filePath)
        json.put("i_fileSize", fileParam.fileSize)
        json.put("o_module", cloudFile?.module)
        json.put("o_fileMd5", cloudFile?.md5)
        json.put("o_fileUri", cloudFile?.fileUri)
        json.put("o_cloudId", cloudFile?.cloudId)
        json.put("o_fileSize", cloudFile?.fileSize)
        json.put("io_url", cloudFile?.ioUrl)
        json.put("o_subDownTp", cloudFile?.subDownloadType)
        json.put("aldaTorError", cloudError?.bizErrorCode)
        json.put("bizSubErrorCode", cloudError?.bizSubErrorCode)
        json.put("innerErrorCode", cloudError?.innerErrorCode)
        json.put("subServerErrorCode", cloudError?.subServerErrorCode)
        json.put("errorMsg", cloudError?.errorMsg)
        json.put("packageId", fileParam.packageId ?: "")

        // A success logs only at debug level. Any other code logs an error, and the main task id
        // is added to the JSON first.
        if (code == BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug(TAG, "download success, module: ${fileParam.subModule}, " +
                "path: ${fileParam.filePath}, fileSize1: ${fileParam.fileSize}, " +
                "fileSize2: ${cloudFile?.fileSize}, packageId:${fileParam.packageId}")
        } else {
            val mainTaskId = MainTaskRecordTools.getMainTaskId()
            json.put("mainTaskId", mainTaskId ?: "")
            BackupRestoreLog.error(TAG, "download failed, module: ${fileParam.subModule}, " +
                "path: ${fileParam.filePath}, fileID: ${cloudFile?.cloudId}, packageId:${fileParam.packageId}, " +
                "mainTaskId:${mainTaskId} code: ${code}, error: ${cloudError.toString()}, errorMsg: ${cloudFile?.errorMsg}")
        }

        // The JSON is tracked for every file, whether it succeeded or failed, together with its
        // code.
        BackupTrackUtil.trackErrorMessage(code, json.toString())
    }

    /**
     * Update batch code when the download result indicates stop, pause, or failure.
     */
    private fun updateBatchCodeOnStopOrFail(code: BackupRestoreCode, batchCode: AtomicReference<BackupRestoreCode>) {
        // Only the first stop, pause or failure in a batch is kept; once batchCode is no longer
        // success, later codes are ignored. For example, a failure followed by a stop leaves the
        // failure. Pause and failure codes also stop the module's remaining AldaTor transfers,
        // while a code that is only a stop code does not.
        if (batchCode.get() == BackupRestoreCode.CREATOR.success() &&
            (code.isStopCode() || code.isPauseCode() || code.isFailedCode())) {
            batchCode.set(code)
            BackupRestoreLog.debug(TAG, "set batchCode : ${batchCode.get()}")
            if (code.isPauseCode() || code.isFailedCode()) {
                BackupRestoreLog.debug(TAG, "stopTransferFilesByModule")
                AldaTorManager.getInstance().stopTransferFilesByModule2(aldaTorModule.moduleName, 1)
            }
        }
    }

    /**
     * Notify download result callback and update the latch counter.
     */
    private fun notifyDownloadCompletion(
        code: BackupRestoreCode,
        cloudFile: CloudIOFile?,
        fileParam: FileMetaBean,
        batchCode: AtomicReference<BackupRestoreCode>,
        callBack: DownloadCallback,
        countDownLatch: AbortCountDownLatch
    ) {
        // The cache URI is null when AldaTor returned no file.
        callBack.onComplete(
            FileDownloadData(code, cloudFile?.cacheUri, fileParam)
        )
        // The count goes down after the callback, so the waiting thread resumes only after the
        // caller has received this file's result.
        countDownLatch.countDown()
        BackupRestoreLog.debug(TAG, "download countDownLatch batchCode: ${batchCode.get()}, code: $code, " +
            "count : ${countDownLatch.count.toInt()} , filepath:${cloudFile?.filePath}")
    }

    /**
     * Notify progress callback.
     */
    private fun notifyProgress(
        callBack: DownloadCallback,
        progress: Double,
        fileParam: FileMetaBean
    ) {
        callBack.onProgress(progress, fileParam)
    }

    /**
     * Download the request list.
     */
    // Its own JVM name: the data source's downloadFiles(List<FileMetaBean>) erases to the same signature.
    @JvmName("downloadKvList")
    private fun downloadFiles(list: List<DownloadKV>, callBack: DownloadCallback): DownloadResult {
        val totalCount = list.size
        // Shared by all file callbacks of this batch; keeps the first stop, pause or failure code.
        val batchCode = AtomicReference(BackupRestoreCode.CREATOR.success())
        BackupRestoreLog.debug(TAG, "downloadFileList, size: $totalCount")
        // The latch count is the size of the whole list. Each entry counts down once, either in
        // its finish handling or when it is skipped, so await returns once every entry is
        // accounted for.
        val countDownLatch = AbortCountDownLatch(totalCount)
        for (downloadKv in list) {
            // This is checked per file. Once cancel or pause leaves a stop code, the remaining
            // files are not started, but each still counts down so the latch can reach zero.
            if (currentCode.isStopCode()) {
                countDownLatch.countDown()
                BackupRestoreLog.debug(TAG, "downloadFileList loop, stop return, countDownLatch count: ${countDownLatch.count}")
                continue
            }
            val fileParam = downloadKv.fileParam
            val cloudFile = downloadKv.cloudIOFile
            BackupRestoreLog.debug(TAG, "download ${fileParam.subModule}, " +
                "path: ${fileParam.filePath}, md5: ${fileParam.fileMD5}, fileId: ${fileParam.fileId}")
            // Every file is sent as PRIVATE data. The listener captures this entry's meta bean, so
            // each result is reported against the request that started it.
            AldaTorManager.getInstance().transferFile2(cloudFile, CloudDataType.PRIVATE, object : CloudIOFileListener {
                override fun onFinish(file: CloudIOFile?, type: CloudDataType, error: CloudKitError?) {
                    BackupRestoreLog.debug(TAG, "ck notify download end, fileId: ${fileParam.fileId}, aldaTorError: $error")
                    // AldaTor callbacks are moved onto the shared executor before any result
                    // handling.
                    ThreadUtils.getExecutor().execute {
                        finishDownload(error, file, type, fileParam, batchCode, callBack, countDownLatch)
                    }
                }

                override fun onProgress(file: CloudIOFile?, type: CloudDataType, progress: Double) {
                    // Progress is posted to the same executor as results, so the caller's
                    // callbacks run on executor threads rather than on AldaTor's.
                    ThreadUtils.getExecutor().execute {
                        notifyProgress(callBack, progress, fileParam)
                    }
                }
            })
        }
        BackupRestoreLog.warn(TAG, "downloadFileList wait")
        // An interrupt is logged, the interrupt flag is kept, and the batch ends with a stop code
        // because some files may not have reported.
        try {
            countDownLatch.await()
        } catch (e: InterruptedException) {
            BackupRestoreLog.error(TAG, "countDownLatch ex: ${e.message}")
            Thread.currentThread().interrupt()
            // If cancel or pause has left a stop code, that code is returned; otherwise the cancel
            // code is.
            return DownloadResult(if (currentCode.isStopCode()) currentCode else BackupRestoreCode.CREATOR.returnByCancel())
        }
        // A stop code from cancel or pause overrides what the files reported. Otherwise the result
        // is the first stop, pause or failure code, or success if none occurred.
        if (currentCode.isStopCode()) {
            return DownloadResult(currentCode)
        }
        val endCode = batchCode.get()
        BackupRestoreLog.debug(TAG, "downloadFileList end endCode: $endCode, totalCount: $totalCount")
        return DownloadResult(endCode)
    }
    /**
     * Fetch latest download info.
     */
    override fun refreshDownloadInfo(fileID: String): RefreshDownloadInfoResult {
        // Success needs a successful response with data and a non-empty download URL; md5 and size
        // come from the same data. Any other response is logged. Code -100003 becomes a pause code
        // with a sub error of biz type 0. Every other failure becomes a refresh-failed code tagged
        // as a server error. Both failure cases return an empty URL, a null md5 and a size of
        // zero.
        val response = BackupApiFacade.refreshApkDownload(fileID)
        if (response.isSucceed && response.data != null &&
            (response.data as RefreshApkDownloadRspData).downloadUrl?.isNotEmpty() == true
        ) {
            return RefreshDownloadInfoResult(
                BackupRestoreCode.CREATOR.success(),
                (response.data as RefreshApkDownloadRspData).downloadUrl!!,
                (response.data as RefreshApkDownloadRspData).md5,
                (response.data as RefreshApkDownloadRspData).size
            )
        } else {
            BackupRestoreLog.error(TAG, "refreshDownloadInfo error: $response")
            if (response.code == -100003) {
                return RefreshDownloadInfoResult(
                    BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.returnByPause(), BackupRestoreCode.SubError(
                        response.code, response.errmsg, 0)),
                    "", null, 0L
                )
            } else {
                return RefreshDownloadInfoResult(
                    BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.refreshDownloadInfoFailed(), BackupRestoreCode.SubError(
                        response.code, response.errmsg, BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType)),
                    "", null, 0L
                )
            }
        }
    }

    override fun downloadByParams(paramsList: List<ApkDownloadRequestInfo>, callBack: DownloadCallback): DownloadResult {
        // Builds AldaTor items from APK download requests. downloadByMetaBeans does the same from
        // file meta beans, and both go through the same batch routine.
        val builder = DownloadFileBuilder()
        return downloadFiles(builder.buildDownloadItems(aldaTorModule, paramsList), callBack)
    }

    override fun downloadByMetaBeans(paramsList: List<FileMetaBean>, callBack: DownloadCallback): DownloadResult {
        val builder = FileMetaDownloadBuilder()
        return downloadFiles(builder.buildDownloadItems(aldaTorModule, paramsList), callBack)
    }

    /**
     * Cancel download.
     */
    override fun cancel() {
        // Clear download task.
        BackupRestoreLog.debug(TAG, "cancel")
        // The volatile write makes the loop skip files not yet started. If the cancel code is a
        // stop code, the waiting batch also returns it. The call below deletes the module's
        // transfers.
        currentCode = BackupRestoreCode.CREATOR.returnByCancel()
        AldaTorManager.getInstance().deleteTransferFilesByModule2(aldaTorModule.moduleName)
    }

    /**
     * Pause download.
     */
    override fun pause() {
        // Pause download task.
        BackupRestoreLog.debug(TAG, "pause")
        // This mirrors cancel, but the module's transfers are stopped, with the same arguments a
        // paused or failed file uses, rather than deleted.
        currentCode = BackupRestoreCode.CREATOR.returnByPause()
        AldaTorManager.getInstance().stopTransferFilesByModule2(aldaTorModule.moduleName, 1)
    }

    /**
     * Two items are equal only when both the meta bean and the AldaTor file are equal. hashCode
     * combines the same two fields.
     */
    class DownloadKV(val fileParam: FileMetaBean, val cloudIOFile: CloudIOFile) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DownloadKV) return false

            if (fileParam != other.fileParam) return false
            if (cloudIOFile != other.cloudIOFile) return false

            return true
        }

        override fun hashCode(): Int {
            var result = fileParam.hashCode()
            result = 31 * result + cloudIOFile.hashCode()
            return result
        }

        override fun toString(): String {
            return "DownloadKV(fileParam=$fileParam, cloudIOFile=$cloudIOFile)"
        }
    }

    companion object {
        private const val TAG: String = "AldaTorFileDownloadImpl"
    }
}
