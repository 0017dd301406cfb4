/*
 * Downloads one byte range of a file into the shared cache file at that range's offset, as a
 * Runnable that a caller starts and can stop through StopActionListener. run requests the range
 * with a Range header built from the slice offset and chunk size, and requires an OCLOUD-MD5
 * header and a body. It then streams the bytes to the slice offset with MD5 checking, progress and
 * cancellation. Every outcome is written into sliceFileInfo's errorCode and errorMsg and reported
 * to the listener; a stop goes through onComplete with a code mapped from the value given to
 * onStopped.
 */
package app.download.cache

import android.content.Context
import android.text.TextUtils
import app.cloudsync.NetworkExceptionUtils
import app.transfer.http.CloudIoHttpProxy
import app.transfer.http.TransferUrlBuilder
import app.transfer.stop.StopActionListener
import app.transfer.stop.TransferErrorMapper
import app.upload.slice.SliceFileLoaderListener
import cloud.bralanix.CloudIoLog
import cloud.io.UploadApi
import app.netrequest.RequestExecutor
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.transfer.CancellationHandler
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo
import okhttp3.ResponseBody
import java.io.File

/**
 * 分片文件下载
 */
class SliceFileDownloader(
    private val context: Context,
    private val downloadUrl: String,
    private val httpInfo: TransferSelfHttpInfo?,
    private val entity: FileTransferTaskEntity,
    private val sliceFileInfo: SliceFileInfo,
    private val listener: SliceFileLoaderListener
) : Runnable, StopActionListener {

    private val tag = "SliceFileDownloader" // 日志标签
    /**
     * Read both between steps and by the cancellation handler during the write, and volatile so
     * that a stop set from another thread is seen mid-stream.
     */
    @Volatile
    private var isStop = false // 分片下载任务是否终止
    /**
     * Set only after downloadSlice returns, on every exit path, including errors and stops.
     */
    @Volatile
    private var isFinish = false // 分片下载任务是否完成
    /**
     * Not volatile, but onStopped writes it before the volatile isStop, so any thread that reads
     * isStop as true also sees this value; it stays null until a stop arrives.
     */
    private var errorCode: Int? = null // 终止时传入的错误码

    /**
     * Creates the parent directory of the given path if needed, then requires the file at the path
     * itself to exist already; it returns false if either step fails and does not create the file.
     */
    private fun isFileReady(it: String): Boolean {
        val parent = File(it)
        return FileUtil.createDirectory(parent.parent) && parent.exists()
    }

    /**
     * isFinish is raised after downloadSlice on every return path, so isStopAllowed turns true
     * once this run has ended.
     */
    override fun run() {
        downloadSlice()
        isFinish = true
    }

    private fun downloadSlice() {
        // 检查文件是否准备好（存在）
        if (!isFileReady(entity.cachePath!!)) {
            // A missing cache file ends the slice with the cache-not-found code before any
            // request; cachePath is force-unwrapped, so the entity must already have it set.
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_CACHE_NOT_FIND_FAILED
            sliceFileInfo.errorCode = error.code
            sliceFileInfo.errorMsg = error.msg
            CloudIoLog.error(tag, "downloadSlice bindFile fail ${CloudIoLog.describeTaskEntity(entity)} ")
            listener.onError(entity, sliceFileInfo)
            return
        }
        
        val id = entity.fileId
        val sliceDesc = sliceFileInfo.toString()
        CloudIoLog.warn(tag, "run download  slice file start downloadUrl:$downloadUrl fileId:$id sliceFileInfo:$sliceDesc, ${CloudIoLog.describeTaskEntity(entity)}")

        // 获取请求头
        val headers = TransferUrlBuilder.buildHeaders(entity.module, httpInfo)
        // The range end is inclusive, hence the -1: offset 1048576 with chunkSize 1048576 gives
        // bytes=1048576-2097151, which is exactly chunkSize bytes.
        headers.put("Range", "bytes=" + sliceFileInfo.getOffset() + "-" + (sliceFileInfo.getOffset() + sliceFileInfo.chunkSize - 1))
        CloudIoLog.info(tag, "headers:$headers")

        // 请求分片文件数据
        val ioService = RequestExecutor.createIoService(UploadApi::class.java)
        // The response body stays open for streaming, so the stop exit below closes it.
        val httpRsp = CloudIoHttpProxy.sendHeadersOnly(ioService.downloadFile(downloadUrl, headers))

        // 检查文件下载是否终止
        if (judgeStop("downloadSlice")) {
            httpRsp.responseBody?.close()
            return
        }

        // 检查是否有网络错误
        if (httpRsp.isConnectException) {
            // A connection exception is reported as a slice network error before the status code
            // is examined.
            doNetWorkErrorRsp()
            return
        }

        // 检查分片请求是否成功
        if (!httpRsp.isSuccess()) {
            // 根据状态码映射错误
            val error = when (httpRsp.code) {
                // 461 maps to no permission and 404 to file not found; any other failing status
                // gets the generic get-file error.
                461 -> TransferErrorCode.FILE_STATE_DOWNLOAD_NO_PERMISSION
                404 -> TransferErrorCode.FILE_STATE_DOWNLOAD_NOT_FIND_FILE_FAIL
                else -> TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_FAILED
            }

            // The status code is kept in retryCount and leads the message; a 404, for example,
            // gives an errorMsg that starts with code:404.
            sliceFileInfo.retryCount = httpRsp.code
            sliceFileInfo.errorCode = error.code
            sliceFileInfo.errorMsg = "code:" + httpRsp.code + ", " + httpRsp.errorMsg + " " + error.msg
            CloudIoLog.error(
                tag,
                "run download  slice file fail downloadUrl:" + downloadUrl + ", sliceFileInfo:" + sliceFileInfo + ", " + CloudIoLog.describeTaskEntity(entity) + " httpRsp:" + httpRsp.describe()
            )
            listener.onError(entity, sliceFileInfo)
            return
        }

        // 检查 MD5 是否存在
        val rightMd5 = httpRsp.mHeaders?.get("OCLOUD-MD5") ?: ""
        // A missing OCLOUD-MD5 header becomes an empty string through the elvis above, so an
        // absent header and an empty one take the same path; the open body is closed before
        // reporting.
        if (TextUtils.isEmpty(rightMd5)) {
            CloudIoLog.error(
                tag,
                "execute download slice file error get rightMD5 is null, downloadUrl:" + downloadUrl + ", mFileTransferTaskEntity:" + entity
            )
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_MD5_EMPTY
            sliceFileInfo.errorCode = error.code
            sliceFileInfo.errorMsg = error.msg + " slice"
            httpRsp.responseBody?.close()
            listener.onError(entity, sliceFileInfo)
            return
        }

        // A successful response with no body reports body-empty; there is nothing to close.
        if (httpRsp.responseBody == null) {
            // 检查文件内容是否为空
            CloudIoLog.error(
                tag,
                "execute download normal file error get mBody is null, downloadUrl:" + downloadUrl + ", mFileTransferTaskEntity:" + entity
            )
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_BODY_EMPTY
            sliceFileInfo.errorCode = error.code
            sliceFileInfo.errorMsg = error.msg
            listener.onError(entity, sliceFileInfo)
            return
        }

        // MD5 和文件内容都校验通过，开始下载
        val targetFile = File(entity.cachePath!!)
        val body = httpRsp.responseBody!!
        // From here, failures come either as exceptions thrown out of the write or as a
        // non-success write result.
        doStreamDownloadSliceFile(downloadUrl, targetFile, rightMd5, body)
    }

    // 处理网络错误
    private fun doNetWorkErrorRsp() {
        // Serves both connection failures on the request and network exceptions during the write,
        // and sets only the slice network error code.
        val error = TransferErrorCode.FILE_STATE_DOWNLOAD_SLICE_NETWORK_ERROR
        sliceFileInfo.errorCode = error.code
        sliceFileInfo.errorMsg = error.msg
        CloudIoLog.error(tag, "execute download bigFile Slice fail, network error ${CloudIoLog.describeTaskEntity(entity)}")
        listener.onError(entity, sliceFileInfo)
    }

    // 判断任务是否终止
    private fun judgeStop(name: String): Boolean {
        // Returns true after reporting the stop to the listener, so callers only need to return;
        // name only tags the log line.
        if (isStop) {
            CloudIoLog.logWarning(
                tag,
                "execute download slice file stop $name downloadUrl:$downloadUrl, mFileTransferTaskEntity:$entity"
            )
            doTransferStopped(IOTransferType.MSG_DOWNLOAD, listener)
            return true
        }
        return false
    }

    // 分片文件下载终止处理
    private fun doTransferStopped(type: IOTransferType, listener: SliceFileLoaderListener) {
        // isStop is raised only by onStopped after it sets errorCode, so the code mapped here is
        // the one given with the stop; the stop is then delivered as onComplete, not onError.
        val error = TransferErrorMapper.mapToErrorCode(errorCode, type)
        sliceFileInfo.errorCode = error.code
        sliceFileInfo.errorMsg = error.msg

        listener.onComplete(entity, sliceFileInfo)
    }

    // 写入过程中查询任务是否已终止
    private fun createCancellationHandler(): CancellationHandler {
        // The lambda re-reads isStop each time it is queried, so an onStopped call made after the
        // write began is still seen during it.
        return CancellationHandler { isStop }
    }

    /**
     * Order matters: errorCode is stored before isStop is raised, so judgeStop never maps a
     * missing code.
     */
    override fun onStopped(errorCode: Int) {
        this.errorCode = errorCode
        isStop = true
    }

    /**
     * Returns true only once run has finished, whichever way it ended.
     */
    override fun isStopAllowed(): Boolean {
        return isFinish
    }

    /**
     * 下载分片文件并写入指定偏移位置（流式处理）
     * 
     * @param downloadUrl 下载URL
     * @param targetFile 目标文件
     * @param rightMd5 预期的MD5值
     * @param body HTTP响应体
     */
    private fun doStreamDownloadSliceFile(
        downloadUrl: String,
        targetFile: File,
        rightMd5: String,
        body: ResponseBody
    ) {
        // Exceptions are sorted in a fixed order: stop first, then network errors, then write
        // failures with the exception message appended.
        try {
            streamDownloadSlice(downloadUrl, targetFile, rightMd5, body)
        } catch (e: Exception) {
            CloudIoLog.error(tag, "execute download slice file error exception $e, msg:${e.message}")
            if (judgeStop("doStreamDownloadSliceFile")) return
            
            // 检查网络异常
            if (NetworkExceptionUtils.isNetworkError(e)) {
                CloudIoLog.error(tag, "execute download slice file doStreamDownloadSliceFile isNetworkException doNetWorkErrorRsp")
                doNetWorkErrorRsp()
                return
            }
            
            val error = TransferErrorCode.FILE_STATE_DOWNLOAD_WRITE_FAILED
            sliceFileInfo.errorCode = error.code
            sliceFileInfo.errorMsg = error.msg + " " + e.message
            listener.onError(entity, sliceFileInfo)
        }
    }

    /**
     * 流式下载分片文件实现（使用保存工具类）
     */
    private fun streamDownloadSlice(
        downloadUrl: String,
        targetFile: File,
        rightMd5: String,
        body: ResponseBody
    ) {
        // 使用DownloadPathHelper的writeSlice方法写入分片
        val writeResult = DownloadPathHelper.writeSlice(
            file = targetFile,
            offset = sliceFileInfo.getOffset(),
            sliceFileMd5 = rightMd5,
            `is` = body.byteStream(),
            totalLength = body.contentLength(),
            progressListener = object : DownloadPathHelper.SaveProgressListener {
                // Each progress callback is forwarded together with this slice's info, so the
                // listener gets counts per slice.
                override fun onProgress(currentBytes: Long, totalBytes: Long) {
                    listener.onProgress(entity, sliceFileInfo, currentBytes, totalBytes)
                }
            },
            cancellationHandler = createCancellationHandler()
        )
        
        // 检查写入结果
        if (!writeResult.isSuccess) {
            // 检查终止状态
            if (judgeStop("doStreamDownloadSliceFileImpl")) return
            
            // Stop is checked only after a failed write, so a stop that arrives after a complete,
            // verified write still reports success. A failure is split into MD5 mismatch and other
            // write failures, and both append the helper's error message.
            if (writeResult.isMd5Mismatch) {
                // MD5校验失败
                CloudIoLog.error(
                    tag,
                    "execute download slice file error  get isMd5Ok false, downloadUrl:" + downloadUrl + ", mFileTransferTaskEntity:" + entity
                )
                val error = TransferErrorCode.FILE_STATE_DOWNLOAD_FILE_MD5_NOT_MATCH
                sliceFileInfo.errorCode = error.code
                sliceFileInfo.errorMsg = error.msg + " " + writeResult.errorMsg
            } else {
                // 写入失败
                CloudIoLog.error(tag, "execute download slice fail $entity")
                val error = TransferErrorCode.FILE_STATE_DOWNLOAD_WRITE_FAILED
                sliceFileInfo.errorCode = error.code
                sliceFileInfo.errorMsg = error.msg + " " + writeResult.errorMsg
            }
            listener.onError(entity, sliceFileInfo)
            return
        }

        // 分片写入成功
        val error = TransferErrorCode.FILE_STATE_SUCCESS
        // Success is reported by setting the success code and calling onError, so the listener
        // tells success from failure by sliceFileInfo.errorCode, not by which callback fired.
        sliceFileInfo.errorCode = error.code
        sliceFileInfo.errorMsg = error.msg
        CloudIoLog.warn(tag, "run download  slice file success downloadUrl:$downloadUrl, sliceFileInfo:$sliceFileInfo ${CloudIoLog.describeTaskEntity(entity)}")
        listener.onError(entity, sliceFileInfo)
    }
}
