/*
 * Sends the init and complete requests of a sliced upload through the IO upload service and turns
 * each HTTP response into a result object. Both calls put the task's velviVikId and module into
 * request headers. finishUpload also sends a JSON body with the upload id, file key, total size
 * and a slice layout that ChunkPlanner computes from that size. A successful body is parsed with
 * Gson and flagged as successful. Parse errors, connection failures and other HTTP failures come
 * back as unsuccessful results that carry an error message.
 */
package cloud.zallario.net

import android.content.Context
import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import cloud.io.UploadApi
import chunk.ChunkPlanner
import com.cloud.framework.io.impl.transfer.uploder.net.FinishUploadResult
import com.cloud.framework.io.impl.transfer.uploder.net.InitUploadResult
import com.google.gson.JsonObject
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import app.netrequest.RequestExecutor
import app.transfer.http.CloudIoHttpProxy

class UploadNetProtocolImpl : UploadNetProtocol {
    private val tag: String = "UploadNetProtocolImpl"

    override fun initUpload(
        context: Context,
        fileTransferTaskEntity: FileTransferTaskEntity
    ): InitUploadResult {
        val headerMap = HashMap<String, String>()
        // Throws NullPointerException before any request is sent if the task has no velviVikId.
        headerMap["OCLOUD-PART-RULEID"] = fileTransferTaskEntity.velviVikId!!
        headerMap["module"] = fileTransferTaskEntity.module
        val call = RequestExecutor.createIoService(UploadApi::class.java).initUpload(headerMap)
        val response = CloudIoHttpProxy.send(call)
        if (response.isSuccess()) {
            // Decodes the body with the platform default charset and logs the full text before
            // parsing.
            val contentString = String(response.body!!).apply { CloudIoLog.info(tag,"contentString:$this") }
            return try {
                // Catching Throwable turns malformed JSON or any other parse failure into an
                // unsuccessful result that carries the caught message.
                val result = GsonUtil.fromJson2(contentString, InitUploadResult::class.java)
                // Overrides any isSuccess value parsed from the body, so success reflects only the
                // HTTP outcome.
                result.isSuccess = true
                result
            } catch (t: Throwable) {
                InitUploadResult().apply {
                    isSuccess = false
                    errorMsg = ("initUpload parseJson failed, t:${t.message} ")
                }
            }
        } else {
            // Connection failures are flagged apart from other HTTP failures, and both keep the
            // response code.
            if (response.isConnectException) {
                val errorMsg = "initUpload ConnectException failed ${response.errorMsg}"
                CloudIoLog.error(tag, errorMsg)
                return InitUploadResult().apply {
                    isSuccess = false
                    code = response.code
                    isConnectException = true
                    this.errorMsg = errorMsg
                }
            } else {
                val errorMsg = "initUpload failed ${response.code} ${response.errorMsg}"
                CloudIoLog.error(tag, errorMsg)
                return InitUploadResult().apply {
                    isSuccess = false
                    code = response.code
                    this.errorMsg = errorMsg
                }
            }
        }
    }

    override fun finishUpload(
        context: Context,
        calculateMD5: String,
        fileTransferTaskEntity: FileTransferTaskEntity
    ): FinishUploadResult {
        val headerMap = HashMap<String, String>()
        // Same header pair as initUpload; a null velviVikId throws here, before the body is built.
        headerMap["OCLOUD-PART-RULEID"] = fileTransferTaskEntity.velviVikId!!
        headerMap["module"] = fileTransferTaskEntity.module
        val jsonObject = JsonObject()
        jsonObject.addProperty("uploadId", fileTransferTaskEntity.uploadId)
        jsonObject.addProperty("key", fileTransferTaskEntity.fileId)
        // The file size is resolved again for each field below. Total size, slice count and
        // last-slice size all derive from it and from the slice size chosen for this velviVikId.
        jsonObject.addProperty("totalSize", CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity))
        // The slice count and last-slice size below both use this one value, so the three slice
        // fields describe the same layout.
        val sliceSize = ChunkPlanner.getSliceSize(fileTransferTaskEntity.velviVikId!!, CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity))
        jsonObject.addProperty(
            "totalSlices",
            ChunkPlanner.getTotalSlices(CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity), sliceSize)
        )
        jsonObject.addProperty("sliceSize", sliceSize)
        jsonObject.addProperty(
            "lastSliceSize",
            ChunkPlanner.getLastSliceSize(CloudFileIOUtil.resolveFileSize(fileTransferTaskEntity), sliceSize)
        )
        val jsonBody = jsonObject

        // completeUpload is the service call behind finishUpload, and it sends the headers and the
        // JSON body together.
        val call = RequestExecutor.createIoService(UploadApi::class.java).completeUpload(headerMap, jsonBody)
        val response = CloudIoHttpProxy.send(call)
        if (response.isSuccess()) {
            val contentString = String(response.body!!).apply { CloudIoLog.info(tag,"contentString:$this") }
            return try {
                val result = GsonUtil.fromJson2(contentString, FinishUploadResult::class.java)
                result.isSuccess = true
                result
            } catch (t: Throwable) {
                FinishUploadResult().apply {
                    isSuccess = false
                    errorMsg = ("finishUpload parseJson failed, t:${t.message} ")
                }
            }
        } else {
            if (response.isConnectException) {
                val errorMsg = "finishUpload ConnectException failed code:${response.code} ${response.errorMsg}"
                CloudIoLog.error(tag, errorMsg)
                return FinishUploadResult().apply {
                    isSuccess = false
                    this.errorMsg = (errorMsg)
                    errorCode = response.code
                    isConnectException = true
                    // Response code 549 sets isMissingSlicesError and 539 sets
                    // isRestartUploadError; the non-connection branch below applies the same
                    // mapping.
                    isMissingSlicesError = response.code == 549
                    isRestartUploadError = response.code == 539
                }
            } else {
                val errorMsg = "finishUpload failed code:${response.code} ${response.errorMsg}"
                CloudIoLog.error(tag, errorMsg)
                return FinishUploadResult().apply {
                    isSuccess = false
                    this.errorMsg = (errorMsg)
                    errorCode = response.code
                    isMissingSlicesError = response.code == 549
                    isRestartUploadError = response.code == 539
                }
            }
        }
    }
}
