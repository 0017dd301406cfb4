/*
 * Builds download request details for global-collect (favorite) tasks and returns null for any
 * other scene type. A matching task gets only the fixed URL path plus whichever of the two user
 * route payload headers UserRouteConfigController returns non-null. No file-specific headers are
 * derived from the task.
 */
package app.transfer2

import android.text.TextUtils
import backuprestore.transfer.SelfHttpInfoProvider
import com.cloud.framework.io.api.IOSceneType
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.heytap.cloud.storage.db.entity.FileTaskInfo
import auth.UserRouteConfigController

class FavoriteHttpInfo : SelfHttpInfoProvider {
    private val sceneType = IOSceneType.DOWNLOAD_GLOBAL_COLLECT
    private val urlPrefix = "/v6/favorite/get/"

    override fun getHttpInfo(transferFile: FileTaskInfo): TransferSelfHttpInfo? {
        // The task's scene string must equal the enum constant's name exactly.
        if (!TextUtils.equals(transferFile.taskSceneType(), this.sceneType.name))
            return null
        val httpInfo = TransferSelfHttpInfo()
        // 设置执行METHOD时需要的URL
        httpInfo.urlPath = urlPrefix
        // 在请求DownloadMethod时需要附加的Header
        val payloadData = UserRouteConfigController.getPayloadData()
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
