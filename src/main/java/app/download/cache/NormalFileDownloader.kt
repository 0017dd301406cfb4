/*
 * Downloads a whole file in one request for a transfer task entity and reports each failure by
 * setting errorCode and errorMsg on the entity and calling listener.onPaused. run works through
 * fixed steps: stop check, fileId check, cache file lookup, URL and header building, then the
 * request. Each failing step records its own error code and returns early. A successful response
 * must carry an OCLOUD-MD5 header and a body. The body is then streamed into the cache file with
 * MD5 checking, progress reporting and cancellation, and on success the cache path and URI are
 * stored and the entity is written to the database.
 */
package app.download.cache

import android.content.Context
import android.text.TextUtils
import app.cloudsync.NetworkExceptionUtils
import app.transfer.http.CloudIoHttpProxy
import app.transfer.http.TransferSelfHttpHelper
import app.transfer.http.TransferUrlBuilder
import cloud.bralanix.CloudIoLog
import cloud.io.UploadApi
import app.netrequest.RequestExecutor
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.NetworkSubErrorError
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import filetransfer.util.TransferProgressTracker
import okhttp3.ResponseBody
import transfer4.AbstractTransferTask
import transfer4.TransferTaskListener
import java.io.File

/**
 * 普通（小）文件下载
 * - 拉取下载地址，构建请求 headers
 * - 流式写入文件并校验 MD5，更新缓存索引
 */
class NormalFileDownloader(
    private val context: Context,
    private val entity: FileTransferTaskEntity,
    private val listener: TransferTaskListener
) : AbstractTransferTask() {

    /**
     * The same tag names both the log lines and the progress tracker, so their output groups
     * together.
     */
    private val tag = "IONormalFileDownloader"
    private val logger = TransferProgressTracker(tag)

    /**
     * Exposes the constructor entity to the base task; run changes this same object in place with
     * error and cache fields.
     */
    override val taskEntity: FileTransferTaskEntity
        get() = entity

    override fun run() {
        // Checked before any network work, so a task stopped while still queued sends no request.
        if (isStopRequested) {
            CloudIoLog.logWarning(tag, "execute download normal file stop $entity")
            onTransferStopped(IOTransferType.MSG_DOWNLOAD, entity, listener)
            return
        }
        CloudIoLog.warn(tag, "execute download normal file start $entity")

        // 文件id校验
        if (TextUtils.isEmpty(entity.fileId)) {
            CloudIoLog.error(tag, "execute download normal file fileId is empty")
            // TextUtils.isEmpty is true for both a null and an empty fileId, so either one pauses
            // the task with the file-id-empty code before any request.
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_ID_EMPTY
            entity.errorCode = error.code
            entity.errorMsg = error.msg
            listener.onPaused(entity)
            return
        }

        // 获取文件缓存路径
        val getRes = DownloadPathHelper.getCacheFile(entity)!!
        // When the cache file cannot be obtained, the task pauses with the cache-path error and
        // nothing is sent; on success getRes.file becomes the write target later.
        if (!getRes.isSuccess) {
            CloudIoLog.error(tag, "execute download normal file error getCacheFileResult $getRes")
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_CACHE_PATH
            entity.errorCode = error.code
            entity.errorMsg = error.msg
            listener.onPaused(entity)
            return
        }

        // 获取文件下载地址
        val httpInfo = TransferSelfHttpHelper.resolveHttpInfo(entity)
        // The URL and the headers both come from the single httpInfo resolved above, so they stay
        // consistent with each other.
        val downloadUrl = TransferUrlBuilder.buildDownloadUrl(entity, httpInfo, tag)
        val headers = TransferUrlBuilder.buildHeaders(entity.module, httpInfo)

        CloudIoLog.info(tag, "headers:$headers")
        // 请求下载文件
        val startTime = System.currentTimeMillis()
        // The returned responseBody is still open here and is streamed later, so the stop exit and
        // the missing-MD5 exit close it before returning.
        val ioService = RequestExecutor.createIoService(UploadApi::class.java)
        val headResponse = CloudIoHttpProxy.sendHeadersOnly(ioService.downloadFile(downloadUrl, headers))
        // The logged cost covers only the request up to the response, not the streaming of the
        // body that follows.
        CloudIoLog.warn(tag, "execute download normal file cost:${System.currentTimeMillis() - startTime}")

        // A stop requested while the request was in flight takes effect here, before any byte is
        // written to disk.
        if (handleStop("request head")) {
            headResponse.responseBody?.close()
            return
        }

        var rightMD5 = ""
        if (!headResponse.isSuccess()) {
            // 处理请求失败
            if (headResponse.isConnectException) {
                // A connection failure goes to the network-error path, which also records whether
                // the device has any connection at all.
                handleNetworkError()
                return
            }

            // Any other failing response stores the HTTP status code in sliceCount and logs the
            // response body decoded as a string, or an empty string when there is none.
            entity.sliceCount = headResponse.code
            val errMsg = if (headResponse.body != null) String(headResponse.body!!) else ""
            CloudIoLog.error(tag, "execute download normal file error httpRsp：${headResponse.describe()} $errMsg")

            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_NORMAL_FILE_FAILED
            entity.errorCode = error.code
            entity.errorMsg = error.msg
            listener.onPaused(entity)
            return
        }

        // 请求成功，处理 MD5 校验
        headResponse.mHeaders?.get("OCLOUD-MD5")?.let { rightMD5 = it }
        // The expected digest comes only from the OCLOUD-MD5 response header; without it the bytes
        // cannot be verified, so the task pauses and the open body is closed.
        if (TextUtils.isEmpty(rightMD5)) {
            // 检查文件 MD5 是否存在
            CloudIoLog.error(
                tag,
                "execute download normal file error get rightMD5 is null, downloadUrl:" + downloadUrl + ", mFileTransferTaskEntity:" + entity
            )
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_MD5_EMPTY
            entity.errorCode = error.code
            entity.errorMsg = error.msg
            headResponse.responseBody?.close()
            listener.onPaused(entity)
            return
        }

        // A successful response with no body pauses with the body-empty code; there is no body to
        // close.
        if (headResponse.responseBody == null) {
            // 检查文件内容是否为空
            CloudIoLog.error(
                tag,
                "execute download normal file error get mBody is null, downloadUrl:" + downloadUrl + ", mFileTransferTaskEntity:" + entity
            )
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_BODY_EMPTY
            entity.errorCode = error.code
            entity.errorMsg = error.msg
            listener.onPaused(entity)
            return
        }

        // MD5 和文件内容都校验通过，开始下载
        val targetFile = getRes.file!!
        val body = headResponse.responseBody!!
        // From here, failures arrive either as exceptions thrown out of the save or as a
        // non-success save result.
        doStreamDownloadSmallFile(downloadUrl, targetFile, rightMD5, body)
    }

    // 处理终止操作
    private fun handleStop(name: String): Boolean {
        // Returns true after reporting the stop through onTransferStopped, so callers only need to
        // return; name only tags the log line with the step that saw the stop.
        if (isStopRequested) {
            CloudIoLog.logWarning(tag, "execute download normal file stop $name, mFileTransferTaskEntity:$entity")
            onTransferStopped(IOTransferType.MSG_DOWNLOAD, entity, listener)
            return true
        }
        return false
    }

    // 处理网络错误
    private fun handleNetworkError() {
        // Uses the generic normal-file failure code and adds a sub-code, checked at the moment of
        // failure, that separates no connection at all from a connected but failing network.
        val error = TransferErrorCode.FILE_STATE_DOWNLOAD_NORMAL_FILE_FAIL
        entity.errorCode = error.code
        entity.errorMsg = error.msg

        var isNetworkConnected = NetworkUtil.isNetworkConnected(context)
        if (!isNetworkConnected) {
            entity.subErrorCode = NetworkSubErrorError.NO_CONNECTED.error
        } else {
            entity.subErrorCode = NetworkSubErrorError.ERROR.error
        }

        CloudIoLog.error(
            tag,
            "execute download normal file error fail, network error isNetworkConnected:$isNetworkConnected " +
                    CloudIoLog.describeTaskEntity(entity)
        )
        listener.onPaused(entity)
    }

    /**
     * 下载小文件并写入本地（流式处理）
     * 
     * @param downloadUrl 下载URL
     * @param targetFile 目标文件
     * @param rightMd5 预期的MD5值
     * @param body HTTP响应体
     */
    private fun doStreamDownloadSmallFile(
        downloadUrl: String,
        targetFile: File,
        rightMd5: String,
        body: ResponseBody
    ) {
        // streamDownloadFile handles its own result codes; this wrapper only classifies exceptions
        // thrown out of it.
        try {
            streamDownloadFile(downloadUrl, targetFile, rightMd5, body)
        } catch (e: Exception) {
            CloudIoLog.error(tag, "execute download normal file error exception $e,msg:${e.message}")
            // Stop is checked first, so if a stop was requested, an exception raised during the
            // write is reported as a stop rather than as a failure.
            if (handleStop("doStreamDownloadSmallFile")) return
            
            // 检查网络异常
            if (NetworkExceptionUtils.isNetworkError(e)) {
                CloudIoLog.warn(tag, "execute download normal doStreamDownloadSmallFile isNetworkException doNetWorkErrorRsp")
                handleNetworkError()
                return
            }
            
            // Any exception that is neither a stop nor a network error counts as a write failure,
            // with the exception message appended to the error text.
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_WRITE_FAILED
            entity.errorCode = error.code
            entity.errorMsg = error.msg + " " + e.message
            listener.onPaused(entity)
        }
    }

    /**
     * 流式下载文件实现（使用保存工具类）
     */
    private fun streamDownloadFile(
        downloadUrl: String,
        targetFile: File,
        rightMd5: String,
        body: ResponseBody
    ) {
        // 使用DownloadPathHelper的saveSmallFile方法保存文件
        val saveResult = DownloadPathHelper.saveSmallFile(
            file = targetFile,
            fileMd5 = rightMd5,
            inputStream = body.byteStream(),
            totalLength = body.contentLength(),
            progressListener = object : DownloadPathHelper.SaveProgressListener {
                // Each progress callback from the save goes to the tracker together with the task
                // listener.
                override fun onProgress(currentBytes: Long, totalBytes: Long) {
                    logger.reportProgress(entity, currentBytes, totalBytes, IOTransferType.MSG_DOWNLOAD, listener)
                }
            },
            cancellationHandler = createCancellationHandler()
        )!!
        
        // 检查终止状态
        if (handleStop("doStreamDownloadSmallFileImpl")) return
        
        // The stop check above runs before the result is read, so a stop that arrives during the
        // write ends the task even when the save succeeded. A failed save is split into MD5
        // mismatch and other write failures, and both append the helper's error message.
        if (!saveResult.isSuccess) {
            if (saveResult.isMd5Mismatch) {
                // MD5校验失败
                CloudIoLog.error(
                    tag,
                    "execute download normal file error  get isMd5Ok false, downloadUrl:" + downloadUrl + ", mFileTransferTaskEntity:" + entity
                )
                val error = TransferErrorCode.FILE_STATE_DOWNLOAD_FILE_MD5_NOT_MATCH
                entity.errorCode = error.code
                entity.errorMsg = error.msg + " " + saveResult.errorMsg
            } else {
                // 写入失败
                CloudIoLog.error(tag, "execute download normal fail $entity")
                val error = TransferErrorCode.FILE_STATE_DOWNLOAD_WRITE_FAILED
                entity.errorCode = error.code
                entity.errorMsg = error.msg + " " + saveResult.errorMsg
            }
            listener.onPaused(entity)
            return
        }

        // 下载成功，更新缓存信息
        entity.cachePath = targetFile.absolutePath
        // Stores the content URI when getCacheUri yields one; otherwise an empty string is
        // written, so any earlier value is cleared.
        val contentUri = DownloadPathHelper.getCacheUri(targetFile.absolutePath)

        if (contentUri != null) {
            entity.cacheUri = contentUri.toString()
        } else {
            entity.cacheUri = ""
        }

        // The entity is persisted to the database only on this success path; the failure paths
        // change it in memory and notify the listener.
        val dbResult = SyncDatabase.dao.update(entity)
        CloudIoLog.warn(tag, "execute download normal writeFile file success dbResult:$dbResult $entity")

        // Success is also reported through onPaused, so what sets it apart from the failure calls
        // is the cachePath and cacheUri set just above.
        listener.onPaused(entity)
    }
}
