/*
 * Turns a transfer task into request details for the shared-thumbnail download. Tasks of any other
 * scene get null. A matching task gets the fixed thumb path and headers built from its group id
 * and the item id in its extra text. It also gets the sharing user's route payload and bucket,
 * which are requested with the task's ssoid and group id on every call.
 */
package tp

import android.text.TextUtils
import app.request.SharedUserRouteRequest
import backuprestore.transfer.SelfHttpInfoProvider
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOSceneType
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.cloud.framework.io.impl.bean.ExtraInfoSharedAlbum
import com.heytap.cloud.storage.db.entity.FileTaskInfo

/**
 * Handles only DOWNLOAD_SHARE_THUMB: a shared album's thumbnails, fetched from the album owner's
 * route like ShareGalleryHttpInfo's pictures (the stat request treats both scenes alike).
 */
class CancelChecker : SelfHttpInfoProvider {

    private val sceneType = IOSceneType.DOWNLOAD_SHARE_THUMB

    private val urlPrefix = "/v6/home/thumb/"

    override fun getHttpInfo(transferFile: FileTaskInfo): TransferSelfHttpInfo? {
        // Tasks match by the enum constant's name against the task's stored scene string; a null
        // scene string never matches.
        if (!TextUtils.equals(transferFile.taskSceneType(), this.sceneType.name))
            return null
        val httpInfo = TransferSelfHttpInfo()
        httpInfo.urlPath = urlPrefix
        // A task without a group id sends an empty string in both the groupId and home-atlas-id
        // headers, while the route request below is still given the task's own group id value.
        val groupId = transferFile.taskGroupId() ?: ""
        httpInfo.httpHeaders.put("groupId", groupId)
        httpInfo.httpHeaders.put("home-atlas-id", groupId)
        httpInfo.httpHeaders.put("home-file-global-id", ExtraInfoSharedAlbum.resolve(transferFile.taskExtra()).item_id)
        val userRoute = SharedUserRouteRequest.requestSharedUserRoute(transferFile.taskSsoid(), transferFile.taskGroupId())?.data
        // Without a route the info is still returned, only lacking the payload and bucket headers.
        if (userRoute != null) {
            httpInfo.httpHeaders.put("ocloud-payload-data", userRoute.payloadData)
            httpInfo.httpHeaders.put("ocloud-payload-dek", userRoute.payloadDek)
            httpInfo.httpHeaders.put("bucket", userRoute.bucket)
        } else {
            CloudIoLog.error("ShareThumbHttpInfo", "sharedUserRoute == null")
        }
        return httpInfo
    }
}
