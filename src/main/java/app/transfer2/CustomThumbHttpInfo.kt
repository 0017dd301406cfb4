/*
 * Builds download request details for custom-thumbnail tasks and returns null for any task of
 * another scene type. A matching task gets a fixed URL path and photo-type and media-type headers.
 * photo-type is the file extension, defaulting to jpg; media-type is taken from the extra JSON's
 * MIME type. Width and height bounds come from converting 720 dp to pixels. The route payload
 * headers are added when UserRouteConfigController has them.
 */
package app.transfer2

import android.text.TextUtils
import backuprestore.transfer.SelfHttpInfoProvider
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOSceneType
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.google.gson.reflect.TypeToken
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.MimeTypeUtils
import com.heytap.cloud.sdk.stream.ExtraInfoGallery
import com.heytap.cloud.storage.db.entity.FileTaskInfo
import auth.UserRouteConfigController

class CustomThumbHttpInfo : SelfHttpInfoProvider {

    private val sceneType = IOSceneType.DOWNLOAD_DISK_THUMB

    private val urlPrefix = "/v6/custom-thumb/"

    override fun getHttpInfo(transferFile: FileTaskInfo): TransferSelfHttpInfo? {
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
        var mediaType = "1"
        // Video MIME types, as judged by isVideo, switch the media type from 1 to 3.
        if (MimeTypeUtils.isVideo(extra.mimeType)) {
            mediaType = "3"
        }
        // Safe to force here: a null or empty extension was already replaced with jpg.
        httpInfo.httpHeaders.put("photo-type", photoType!!)
        httpInfo.httpHeaders.put("media-type", mediaType)
        // Width and height use the same converted 720 dp value, so the requested bound is square;
        // the number is sent as its decimal text.
        httpInfo.httpHeaders.put("compress-width", DensityUtils.dpToPx(720f).toString())
        httpInfo.httpHeaders.put("compress-height", DensityUtils.dpToPx(720f).toString())

        // 在请求DownloadMethod时需要附加的Header
        val payloadData = UserRouteConfigController.getPayloadData()
        // Payload headers are omitted, not sent empty, when the controller returns null.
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
