/*
 * Builds download request details for better-thumbnail tasks and returns null for any task of
 * another scene type. A matching task gets a fixed URL path. The photo-type header comes from the
 * file path's extension, with jpg as the fallback. The media-type header comes from the MIME type
 * in the task's extra JSON. The two route payload headers are added when UserRouteConfigController
 * supplies them.
 */
package app.transfer2

import android.text.TextUtils
import backuprestore.transfer.SelfHttpInfoProvider
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOSceneType
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.MimeTypeUtils
import com.heytap.cloud.sdk.stream.ExtraInfoGallery
import com.heytap.cloud.storage.db.entity.FileTaskInfo
import auth.UserRouteConfigController

class BetterThumbHttpInfo : SelfHttpInfoProvider {

    private val sceneType = IOSceneType.DOWNLOAD_BETTER_THUMB

    private val urlPrefix = "/v6/optimize-storage/thumb/"

    override fun getHttpInfo(transferFile: FileTaskInfo): TransferSelfHttpInfo? {
        // Compares with the enum constant's name, so the task's stored scene string must match it
        // exactly.
        if (!TextUtils.equals(transferFile.taskSceneType(), this.sceneType.name))
            return null
        val httpInfo = TransferSelfHttpInfo()
        // 设置执行METHOD时需要的URL
        httpInfo.urlPath = urlPrefix
        var photoType = getFileExtension(transferFile.taskFilePath())
        if (TextUtils.isEmpty(photoType)) {
            CloudIoLog.info("BetterThumbDownloaderHttpInfo", "photoType is empty, use default type jpg. ")
            photoType = "jpg"
        }
        val extra = GsonUtil.fromJsonWithType<ExtraInfoGallery?>(transferFile.taskExtra(), object :
            TypeToken<ExtraInfoGallery?>() {}.getType()) as ExtraInfoGallery
        // A MIME type that isVideo accepts gives 3; anything else, including images, keeps 1.
        var mediaType = "1"
        if (MimeTypeUtils.isVideo(extra.mimeType)) {
            mediaType = "3"
        }
        // The !! cannot throw here: the fallback above has already replaced a null or empty
        // extension with jpg.
        httpInfo.httpHeaders.put("photo-type", photoType!!)
        httpInfo.httpHeaders.put("media-type", mediaType)

        // 在请求DownloadMethod时需要附加的Header
        val payloadData = UserRouteConfigController.getPayloadData()
        // Each payload header is added only when its value is non-null; a missing value is left
        // out rather than sent empty.
        if (payloadData != null) {
            httpInfo.httpHeaders.put("ocloud-payload-data", payloadData)
        }
        val payloadDek = UserRouteConfigController.getPayloadDek()
        if (payloadDek != null) {
            httpInfo.httpHeaders.put("ocloud-payload-dek", payloadDek)
        }
        return httpInfo
    }
}
