/*
 * Builds download request details for shared-gallery tasks and returns null for any other scene
 * type. The task's group id goes into two headers. The item id from the task's shared-album extra
 * goes into the file global id header. The method then requests the shared user route for the
 * task's ssoid and group id and waits for the result. When that response carries data, its
 * payload, key and bucket values are added as headers.
 */
package app.transfer2

import android.text.TextUtils
import app.request.SharedUserRouteRequest
import backuprestore.transfer.SelfHttpInfoProvider
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOSceneType
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.cloud.framework.io.impl.bean.ExtraInfoSharedAlbum
import com.cloud.framework.io.impl.share.SharedUserRoute
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.storage.db.entity.FileTaskInfo

class ShareGalleryHttpInfo : SelfHttpInfoProvider {

    private val sceneType = IOSceneType.DOWNLOAD_SHARE_GALLERY

    private val urlPrefix = "/v6/home/get/"

    override fun getHttpInfo(transferFile: FileTaskInfo): TransferSelfHttpInfo? {
        if (!TextUtils.equals(transferFile.taskSceneType(), this.sceneType.name))
            return null
        val httpInfo = TransferSelfHttpInfo()
        // 设置执行METHOD时需要的URL
        httpInfo.urlPath = urlPrefix
        var groupId = transferFile.taskGroupId()
        // A null or empty group id is logged and replaced with an empty string, so the headers
        // below still get a value.
        if (TextUtils.isEmpty(groupId)) {
            CloudIoLog.error("ShareFileDownloaderHttpInfo", "obtainGroupid == null")
            groupId = ""
        }
        // A missing ssoid is only logged; the route request below still runs with it.
        if (TextUtils.isEmpty(transferFile.taskSsoid())) {
            CloudIoLog.error("ShareFileDownloaderHttpInfo", "obtainSsoid == null")
        }

        // The !! cannot throw because of the fallback above; the same value also fills
        // home-atlas-id.
        httpInfo.httpHeaders.put("groupId", groupId!!)
        httpInfo.httpHeaders.put("home-atlas-id", groupId)
        val extraInfoSharedAlbum = ExtraInfoSharedAlbum.resolve(transferFile.taskExtra())
        httpInfo.httpHeaders.put("home-file-global-id", extraInfoSharedAlbum.item_id)

        // Passes the task's raw group id, not the empty-string fallback used for the headers.
        val response: CloudAppBaseResponse<SharedUserRoute>? = SharedUserRouteRequest.requestSharedUserRoute(transferFile.taskSsoid(), transferFile.taskGroupId())
        if (response != null) {
            val userRoute: SharedUserRoute? = response.data
            // A response without data adds no route headers and logs nothing; only a null response
            // is logged.
            if (userRoute != null) {
                httpInfo.httpHeaders.put("ocloud-payload-data", userRoute.payloadData)
                httpInfo.httpHeaders.put("ocloud-payload-dek", userRoute.payloadDek)
                httpInfo.httpHeaders.put("bucket", userRoute.bucket)
            }
        } else {
            CloudIoLog.error("ShareFileDownloaderHttpInfo", "sharedUserRoute == null")
        }

        return httpInfo
    }
}
