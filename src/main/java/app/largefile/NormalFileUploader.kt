/*
 * Uploads a whole file in a single HTTP request and records the outcome on the task entity. run()
 * builds a stream body over the file from offset 0, sends it to the module's /v7/upload URL with
 * the upload headers, and checks for a stop once the response returns. A successful response must
 * have a body that parses to NormalUploadResult with a non-empty key. That key becomes fileId and
 * the entity is saved. Every ending calls onPaused, or onTransferStopped when stopped, so callers
 * read errorCode to tell success from failure. Connection failures get a network error code and a
 * sub-code; other HTTP errors and any thrown Throwable fall through to the generic upload-failure
 * code.
 */
package app.largefile

import android.content.Context
import android.text.TextUtils
import app.netrequest.RequestExecutor
import app.transfer.http.CloudIoHttpProxy
import app.transfer.http.TransferUrlBuilder
import app.transfer.http.UploadStreamBody
import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import cloud.io.UploadApi
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.NetworkSubErrorError
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.transfer.uploder.net.NormalUploadResult
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import filetransfer.util.TransferProgressTracker
import transfer4.AbstractTransferTask
import transfer4.TransferTaskListener
import transfer4.UploadProgressListener

class NormalFileUploader(
    private val context: Context,
    private val fileEntity: FileTransferTaskEntity,
    private val listener: TransferTaskListener
) : AbstractTransferTask() {
    private val tag = "IONormalFileUploader"
    private val logger = TransferProgressTracker(tag)

    override val taskEntity: FileTransferTaskEntity
        get() = fileEntity

    override fun run() {
        // A stop that arrives before the request is sent ends the task with no network traffic.
        if (isStopped) {
            CloudIoLog.logWarning(
                tag, "execute upload normal file stop "
                        + CloudIoLog.describeTaskEntity(fileEntity)
            )
            onTransferStopped(IOTransferType.MSG_UPLOAD, fileEntity, listener)
            return
        }
        CloudIoLog.warn(tag, "execute upload normalFile " + CloudIoLog.describeTaskEntity(fileEntity))
        try {
            // The size is resolved as a Long and narrowed with toInt, which keeps only its low 32
            // bits. The same size is sent as the ocloud-chunk-size header.
            val length = CloudFileIOUtil.resolveFileSize(fileEntity).toInt()
            val progressListener = getProgressListener(listener)

            // The body covers the file from offset 0 for length bytes and reports each write to
            // the progress listener.
            val body = UploadStreamBody(fileEntity, 0, length, progressListener, checkCancelled())
            val call = RequestExecutor.createIoService(
                UploadApi::class.java
            )
                .upload(buildUrl(fileEntity.module), addHeader(null), body)
            val rsp = CloudIoHttpProxy.send(call)
            // Checked after the call returns, so a stop requested during the upload wins over
            // whatever the server answered.
            if (handleCancelledState()) {
                return
            }
            if (rsp.isSuccess()) {
                if (rsp.body == null) {
                    fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_BODY_EMPTY_FAIL.code
                    fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_FILE_BODY_EMPTY_FAIL.msg
                    CloudIoLog.error(
                        tag, "execute upload normalFile fail, mBody is null " +
                                CloudIoLog.describeTaskEntity(fileEntity)
                    )
                    listener.onPaused(fileEntity)
                    return
                }
                // The body is decoded as UTF-8 JSON. A null from the parser selects the
                // parse-failure code; a missing key is caught separately below.
                val upLoadResult = GsonUtil.fromJson2(
                    String(rsp.body!!, Charsets.UTF_8), NormalUploadResult::class.java
                )
                if (upLoadResult == null) {
                    fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_PARSE_BODY_FAIL.code
                    fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_FILE_PARSE_BODY_FAIL.msg
                    CloudIoLog.error(
                        tag, "execute upload normalFile fail, strContent json error strContent:" +
                                String(rsp.body!!, Charsets.UTF_8) + " " +
                                CloudIoLog.describeTaskEntity(fileEntity)
                    )
                    listener.onPaused(fileEntity)
                    return
                }

                if (TextUtils.isEmpty(upLoadResult.key)) {
                    fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_ID_EMPTY.code
                    fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_FILE_ID_EMPTY.msg
                    CloudIoLog.error(
                        tag, "execute upload normalFile fail, fileId is empty " +
                                CloudIoLog.describeTaskEntity(fileEntity)
                    )
                    listener.onPaused(fileEntity)
                    return
                }
                // Success is reported through onPaused as well, after the fileId has been stored
                // and the entity saved, so a listener reading the entity sees the new id.
                fileEntity.errorCode = TransferErrorCode.FILE_STATE_SUCCESS.code
                fileEntity.errorMsg = TransferErrorCode.FILE_STATE_SUCCESS.msg
                CloudIoLog.warn(
                    tag, "execute upload normalFile success " +
                            CloudIoLog.describeTaskEntity(fileEntity)
                )
                fileEntity.fileId = upLoadResult.key
                SyncDatabase.dao.save(fileEntity)
                listener.onPaused(fileEntity)
                return
            } else {
                // Only connect exceptions get the network error code. Any other failed response is
                // logged and falls through to the generic failure code after the try block.
                if (rsp.isConnectException) {
                    onNetworkError()
                    return
                } else {
                    CloudIoLog.error(
                        tag, "execute upload normalFile fail , httpRsp:" + rsp.describe() + " " +
                                CloudIoLog.describeTaskEntity(fileEntity)
                    )
                }
            }
        } catch (e: Throwable) {
            CloudIoLog.error(
                tag, "execute upload normalFile error post exception " + e.message + " " +
                        CloudIoLog.describeTaskEntity(fileEntity)
            )
        }
        // Reached after a non-connect HTTP failure or any caught Throwable. Every early return
        // above skips these lines.
        fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_FAIL.code
        fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_FILE_FAIL.msg
        listener.onPaused(fileEntity)
    }

    private fun handleCancelledState(): Boolean {
        if (isStopped) {
            CloudIoLog.logWarning(
                tag, "execute upload normalFile stop "
                        + CloudIoLog.describeTaskEntity(fileEntity)
            )
            onTransferStopped(IOTransferType.MSG_UPLOAD, fileEntity, listener)
            return true
        }
        return false
    }

    /**
     * Adapts the stream body's callbacks to notifyProgress, passing the updated and total byte
     * counts through unchanged.
     */
    private fun getProgressListener(listener: TransferTaskListener): UploadProgressListener {
        return UploadProgressListener { updated, total ->
            notifyProgress(
                listener,
                updated,
                total
            )
        }
    }

    /**
     * The parameters named total and target receive the updated and total counts. Reports are
     * dropped once a stop has been requested.
     */
    private fun notifyProgress(listener: TransferTaskListener, total: Long, target: Long) {
        if (isStopped) {
            return
        }
        logger.reportProgress(fileEntity, total, target, IOTransferType.MSG_UPLOAD, listener)
    }

    /**
     * The sub-code separates a device with no connection from a failure that happened while
     * connected, using NetworkUtil at the moment of the error.
     */
    private fun onNetworkError() {
        fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_NETWORK_ERROR_FAIL.code
        fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_FILE_NETWORK_ERROR_FAIL.msg
        val isNetworkConnected = NetworkUtil.isNetworkConnected(context)
        if (!isNetworkConnected) {
            fileEntity.subErrorCode = NetworkSubErrorError.NO_CONNECTED.error
        } else {
            fileEntity.subErrorCode = NetworkSubErrorError.ERROR.error
        }
        CloudIoLog.error(
            tag, "execute upload normalFile fail, network error " +
                    "isNetworkConnected:" + isNetworkConnected + " " + CloudIoLog.describeTaskEntity(fileEntity)
        )
        listener.onPaused(fileEntity)
    }

    /**
     * The rule id header becomes an empty string when velviVikId is null. Entries from selfInfo
     * are added last, so they override matching keys; this file always passes null.
     */
    private fun addHeader(selfInfo: TransferSelfHttpInfo?): Map<String, String> {
        val unionHttpHeaders: MutableMap<String, String> = HashMap()
        unionHttpHeaders["module"] = fileEntity.module
        unionHttpHeaders["Content-Type"] = "application/octet-stream"
        unionHttpHeaders["OCLOUD-PART-RULEID"] = fileEntity.velviVikId ?: ""
        unionHttpHeaders["ocloud-chunk-size"] = CloudFileIOUtil.resolveFileSize(
            fileEntity
        ).toString()
        unionHttpHeaders["OCLOUD-ENCRYPTION"] = "-1"
        if (selfInfo != null) {
            unionHttpHeaders.putAll(selfInfo.httpHeaders)
        }
        CloudIoLog.info(tag, "unionHttpHeaders:$unionHttpHeaders")
        return unionHttpHeaders
    }

    /**
     * The module name and the fixed /v7/upload path decide the target URL.
     */
    private fun buildUrl(module: String): String {
        return TransferUrlBuilder.buildUrlForModule(module, "/v7/upload", null, tag)
    }
}
