/*
 * Uploads one slice of a large file as a single part request and reports the outcome through
 * SliceFileLoaderListener. Run as a Runnable, it builds part headers, streams the slice with
 * progress and cancellation hooks, and sends the request. It then records the result as errorCode
 * and errorMsg on the shared SliceFileInfo before calling the listener. Stopping arrives through
 * StopActionListener: onStopped stores a code and raises a volatile flag that both the streaming
 * body and the post-request check read.
 */
package app.upload.slice

import android.content.Context
import android.text.TextUtils
import app.netrequest.RequestExecutor
import app.transfer.http.CloudIoHttpProxy
import app.transfer.http.UploadStreamBody
import app.transfer.stop.StopActionListener
import app.transfer.stop.TransferErrorMapper
import cloud.bralanix.Base64Util
import cloud.bralanix.CloudIoLog
import cloud.io.UploadApi
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.transfer.CancellationHandler
import com.cloud.framework.io.impl.transfer.uploder.net.SileFileUploadResult
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo
import transfer4.UploadProgressListener

/**
 * 文件片上传器
 */
class LargerSliceFileUploader(
    private val mContext: Context,
    private val mUrl: String,
    private val mFileTransferTaskEntity: FileTransferTaskEntity,
    private val mSliceFileInfo: SliceFileInfo,
    private val listener: SliceFileLoaderListener
) : Runnable, StopActionListener {

    private val TAG = "LargerSliceFileUploader"

    /**
     * Volatile because it can be raised from another thread. It is read by the body's cancellation
     * handler during streaming and by checkCancelled once the request returns.
     */
    @Volatile
    private var mCancel: Boolean = false

    /**
     * Set once uploadSlice returns, whether by early return, the failure tail or a caught
     * throwable. isStopAllowed reports this flag.
     */
    @Volatile
    private var finished: Boolean = false

    /**
     * Holds the code passed to onStopped. It stays null until a stop arrives and is only mapped to
     * a transfer error on cancellation.
     */
    private var mErrorCode: Int? = null

    override fun run() {
        uploadSlice()
        finished = true
    }

    private fun uploadSlice() {
        CloudIoLog.warn(TAG, "run sliceFileInfo:$mSliceFileInfo, fileTransferTaskEntity:$mFileTransferTaskEntity")
        // The headers describe this part: upload id from the task, slice index as part number,
        // slice size, Base64 of the file id, chunk size and the task's velviVikId.
        val headerMap = HashMap<String, String>()
        headerMap["module"] = mFileTransferTaskEntity.module
        headerMap["OCLOUD-ENCRYPTION"] = "-1"
        headerMap["ocloud-part-uploadId"] =
            mFileTransferTaskEntity.uploadId.toString()
        headerMap["ocloud-part-number"] =
            mSliceFileInfo.sliceIndex.toString()
        headerMap["ocloud-part-size"] =
            mSliceFileInfo.size.toString()
        // fileId must already be set. A null throws here, before the try block, so no listener
        // call is made for it.
        headerMap["ocloud-part-fileId"] =
            Base64Util.encodeString(mFileTransferTaskEntity.fileId!!)
        headerMap["ocloud-chunk-size"] =
            mSliceFileInfo.chunkSize.toString()
        headerMap["OCLOUD-PART-RULEID"] =
            mFileTransferTaskEntity.velviVikId.toString()

        try {
            // The body streams chunkSize bytes starting at the slice offset. It forwards progress
            // to the listener and receives a handler that reports mCancel.
            val transBody =
                UploadStreamBody(mFileTransferTaskEntity,
                    mSliceFileInfo.getOffset(),
                    mSliceFileInfo.chunkSize.toInt(),
                    createProgressListener(listener),
                    createCancellationHandler()
                )
            val request = RequestExecutor.createIoService(UploadApi::class.java)
                .upload(mUrl, headerMap, transBody)
            val result = CloudIoHttpProxy.send(request)
            CloudIoLog.warn(TAG, "httpRsp:$result")
            // 请求结束
            if (checkCancelled()) {
                return
            }
            if (result.isSuccess()) {
                val strContent: String
                val data = result.body
                // A success status with no body still counts as a failed slice, with its own error
                // code.
                strContent = if (data == null) {
                    val errorCode =
                        TransferErrorCode.FILE_STATE_UPLOAD_FILE_SLICE_BODY_EMPTY
                    mSliceFileInfo.errorCode = errorCode.code
                    mSliceFileInfo.errorMsg = errorCode.msg
                    CloudIoLog.error(TAG, "execute upload bigFile Slice fail, mBody is null")
                    this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
                    return
                } else {
                    String(data)
                }
                // The body must parse as SileFileUploadResult and carry a non-empty hash. Each of
                // the two failures sets its own code and reports at once.
                val sliceFileUploadResult = GsonUtil.fromJson2(strContent,
                    SileFileUploadResult::class.java)
                CloudIoLog.info(TAG, "$this, md5:${headerMap["OCLOUD-MD5"]}, $strContent")
                if (sliceFileUploadResult == null) {
                    val errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_SLICE_PARSE_FAILED
                    mSliceFileInfo.errorCode = errorCode.code
                    mSliceFileInfo.errorMsg = errorCode.msg
                    CloudIoLog.error(TAG, "execute upload bigFile Slice fail, strContent json error strContent:$strContent")

                    this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
                    return
                }
                if (TextUtils.isEmpty(sliceFileUploadResult.hash)) {
                    val errorCode = TransferErrorCode.FILE_STATE_UPLOAD_FILE_SLICE_HASH_EMPTY
                    mSliceFileInfo.errorCode = errorCode.code
                    mSliceFileInfo.errorMsg = errorCode.msg
                    CloudIoLog.error(TAG, "execute upload bigFile Slice fail, hash is empty, strContent:$strContent")
                    this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
                    return
                }
                // Success is written as FILE_STATE_SUCCESS and delivered through onError like the
                // failures. A listener tells them apart by errorCode, not by which callback ran.
                val errorCode = TransferErrorCode.FILE_STATE_SUCCESS
                mSliceFileInfo.errorCode = errorCode.code
                mSliceFileInfo.errorMsg = errorCode.msg
                CloudIoLog.warn(TAG, "execute upload bigFile Slice success $mSliceFileInfo, $mFileTransferTaskEntity")
                this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
                return
            } else if (result.isRateLimited()) {
                // A rate-limited response is recorded as an expired upload id rather than as a
                // generic failure.
                val errorCode = TransferErrorCode.FILE_STATE_UPLOAD_SLICE_UPLOAD_ID_EXPIRED
                mSliceFileInfo.errorCode = errorCode.code
                mSliceFileInfo.errorMsg = errorCode.msg
                CloudIoLog.error(TAG, ("execute upload bigFile Slice fail upload expired "
                    + ", httpRsp:${result} "))
                this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
                return
            } else if (result.isConnectException) {
                // reportNetworkError sets the network code and message and calls onError itself,
                // so this branch returns instead of reaching the shared tail.
                reportNetworkError()
                return
            } else {
                // Other HTTP failures only build the message here. They fall through to the tail
                // below, which sets the generic slice-failure code.
                mSliceFileInfo.errorMsg =
                    (("LargerSliceFileUploader" + " " + "code:" + result.code + ", " + result.errorMsg)
                        + TransferErrorCode.FILE_STATE_UPLOAD_SLICE_FILE_FAIL.msg)
                CloudIoLog.error(TAG, ("execute upload bigFile Slice fail "
                    + ", httpRsp:${result.describe()} "))

            }
        } catch (throwable: Throwable) {
            // Any throwable raised inside the try, from streaming, sending or parsing, is logged
            // and falls through to the same tail.
            CloudIoLog.error(TAG, "execute upload bigFile Slice error post exception " + throwable.message)
            mSliceFileInfo.errorMsg =
                (("LargerSliceFileUploader" + " " + "Throwable:" + throwable.message)
                    + TransferErrorCode.FILE_STATE_UPLOAD_SLICE_FILE_FAIL.msg)
        }
        // Reached after the generic-failure branch or a caught throwable, since every other branch
        // returns. errorMsg keeps the text built above, and only the code is set here.
        val errorCode = TransferErrorCode.FILE_STATE_UPLOAD_SLICE_FILE_FAIL
        mSliceFileInfo.errorCode = errorCode.code
        this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
    }

    private fun createProgressListener(listener: SliceFileLoaderListener): UploadProgressListener =
        UploadProgressListener { progress, max ->
            listener.onProgress(mFileTransferTaskEntity, mSliceFileInfo, progress, max)
        }

    /**
     * The lambda reads the field on each call, so a body already streaming still sees a later
     * onStopped.
     */
    private fun createCancellationHandler(): CancellationHandler = CancellationHandler { mCancel }

    private fun reportNetworkError() {
        val errorCode = TransferErrorCode.FILE_STATE_UPLOAD_SLICE_UPLOAD_NETWORK_ERROR
        mSliceFileInfo.errorCode = errorCode.code
        mSliceFileInfo.errorMsg = errorCode.msg
        CloudIoLog.error(TAG, "execute upload bigFile Slice fail, network error "
            + CloudIoLog.describeTaskEntity(mFileTransferTaskEntity))
        this.listener.onError(mFileTransferTaskEntity, mSliceFileInfo)
    }

    /**
     * When a stop was requested, the stored code is mapped and reported through onComplete rather
     * than onError.
     */
    private fun checkCancelled(): Boolean {
        if (!mCancel) {
            return false
        }
        CloudIoLog.logWarning(TAG, ("execute upload bigFile Slice Cancel $listener"))
        reportTransferError(IOTransferType.MSG_UPLOAD, this.listener)
        return true
    }

    override fun onStopped(errCode: Int) {
        // The code is written before the volatile flag, so a thread that reads mCancel as true
        // also sees this code.
        mErrorCode = errCode
        mCancel = true
    }

    /**
     * Returns false while uploadSlice is still running and true only after run has finished it.
     */
    override fun isStopAllowed(): Boolean {
        return finished
    }

    private fun reportTransferError(transferType: IOTransferType, listener: SliceFileLoaderListener) {
        // Converts the stored stop code for an upload into a code and message on the slice, then
        // reports the slice through onComplete.
        val err = TransferErrorMapper.mapToErrorCode(mErrorCode, transferType)
        mSliceFileInfo.errorCode = err.code
        mSliceFileInfo.errorMsg = err.msg
        listener.onComplete(mFileTransferTaskEntity, mSliceFileInfo)
    }
}
