/*
 * Builds a file-info query for one download task, sends it, and turns the HTTP reply into a
 * GetFileInfoResult. Share-scene tasks that carry an ssoid first request a shared user route and
 * add its bucket, payload data and key, plus the album item id and group id, as request
 * parameters. Other tasks send only the module to the plain stat path. The failure cases handled
 * here return a result with isSuccess false and an error message rather than throwing.
 */
package app.filedownload

import android.content.Context
import auth.UserRouteConfigController
import app.netrequest.RequestExecutor
import app.request.SharedUserRouteRequest
import app.transfer.http.CloudIoHttpProxy
import cloud.bralanix.Base64Util
import cloud.bralanix.CloudIoLog
import cloud.io.UploadApi
import com.cloud.framework.io.impl.bean.ExtraInfoSharedAlbum
import com.cloud.framework.io.impl.share.SharedUserRoute
import com.cloud.framework.io.impl.transfer.download.net.GetFileInfoResult
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import okhttp3.ResponseBody
import retrofit2.Call
import utils.CloudLog

class DownloadNetProtocolImpl : NetProtocol {
    override fun getFileInfo(context: Context, fileTransferTaskEntity: FileTransferTaskEntity): GetFileInfoResult {
        // The URL starts from a host picked for the task's module; the stat path and the encoded
        // file id are appended to it below.
        val getInfoUrl = StringBuilder(UserRouteConfigController.getRandomHost(fileTransferTaskEntity.module))
        val extraParams = mutableMapOf<String, String>()
        extraParams["module"] = fileTransferTaskEntity.module
        // Only these two scene types take the share path; any other sceneType, including null,
        // goes to /v6/stat/.
        if (fileTransferTaskEntity.sceneType == "DOWNLOAD_SHARE_THUMB" ||
            fileTransferTaskEntity.sceneType == "DOWNLOAD_SHARE_GALLERY"
        ) {
            getInfoUrl.append("/v6/home/share/stat/")
            // Without ssoid, a share scene still uses the share path but sends only the module
            // parameter.
            if (fileTransferTaskEntity.ssoid != null) {
                val result = SharedUserRouteRequest.requestSharedUserRoute(
                    fileTransferTaskEntity.ssoid,
                    fileTransferTaskEntity.groupId
                )
                // A missing route response fails without setting a code, unlike the missing-data
                // case below.
                if (result == null) {
                    CloudIoLog.error(TAG, "sharedUserRoute == null")
                    return GetFileInfoResult().apply {
                        isSuccess = false
                        errorMsg = "sharedUserRoute == null"
                    }
                }
                // When the route has no data, a response code of 930418 is reported as 461, and
                // any other code as -1.
                val routeInfo: SharedUserRoute = result.data ?: run {
                    CloudIoLog.error(TAG, "routeInfo == null")
                    return GetFileInfoResult().apply {
                        isSuccess = false
                        code = if (result.code == 930418) 461 else -1
                        errorMsg = "sharedUserRoute == null"
                    }
                }
                val bucketName = routeInfo.bucket
                extraParams["bucket"] = bucketName
                val payloadData = routeInfo.payloadData
                extraParams["ocloud-payload-data"] = payloadData
                val sharedKey = routeInfo.payloadDek
                extraParams["ocloud-payload-dek"] = sharedKey
                // The item id and group id are checked only after the route request has been made,
                // so a task missing either still costs one route call before it fails.
                val extra = ExtraInfoSharedAlbum.resolve(fileTransferTaskEntity.extra2)
                if (extra.item_id == null) {
                    CloudIoLog.error(TAG, "fileTransferTaskEntity.item_id == null")
                    return GetFileInfoResult().apply {
                        isSuccess = false
                        errorMsg = "fileTransferTaskEntity.item_id == null"
                    }
                }
                extraParams["home-file-global-id"] = extra.item_id!!
                if (fileTransferTaskEntity.groupId == null) {
                    CloudIoLog.error(TAG, "fileTransferTaskEntity.groupId == null")
                    return GetFileInfoResult().apply {
                        isSuccess = false
                        errorMsg = "fileTransferTaskEntity.groupId == null"
                    }
                }
                extraParams["home-atlas-id"] = fileTransferTaskEntity.groupId!!
            }
        } else {
            getInfoUrl.append("/v6/stat/")
        }
        // The file id is Base64-encoded and forms the last path segment; for example, the share
        // path ends as /v6/home/share/stat/ followed by that encoded id.
        getInfoUrl.append(Base64Util.encodeString(fileTransferTaskEntity.fileId))
        val getIoPath = getInfoUrl.toString()
        val request: Call<ResponseBody> =
            RequestExecutor.createIoService(UploadApi::class.java).queryFile(getIoPath, extraParams)
        val result1 = CloudIoHttpProxy.send(request)
        if (result1.isSuccess()) {
            var getFileInfoResult: GetFileInfoResult
            // Any Throwable while parsing, including a null body hitting the !!, becomes a failed
            // result that keeps the HTTP code.
            return try {
                getFileInfoResult = GsonUtil.fromJson2(String(result1.body!!), GetFileInfoResult::class.java)
                getFileInfoResult.isSuccess = true
                getFileInfoResult
            } catch (t: Throwable) {
                getFileInfoResult = GetFileInfoResult().apply {
                    isSuccess = false
                    code = result1.code
                    errorMsg = "getFileInfo parseJson failed, t:${t.message} "
                }
                getFileInfoResult
            }
        } else {
            // A failed send is logged, and both its code and its message are copied into the
            // result.
            val msg = "getFileInfo failed ${result1.code} ${result1.errorMsg}"
            CloudLog.error(TAG, msg)
            return GetFileInfoResult().apply {
                isSuccess = false
                code = result1.code
                errorMsg = msg
            }
        }
    }

    companion object {
        private const val TAG = "DownloadNetProtocolImpl"
    }
}
