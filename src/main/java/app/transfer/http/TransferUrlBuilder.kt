/*
 * Builds request headers and URLs for transfer calls, with optional TransferSelfHttpInfo
 * overriding the defaults. Without that info, a URL is a host for the module from
 * UserRouteConfigController plus a default path. With it, host and path are each replaced only
 * when non-empty, falling back one part at a time. No separators are inserted between parts, so
 * each part must supply its own slashes.
 */
package app.transfer.http

import android.text.TextUtils
import auth.UserRouteConfigController
import cloud.bralanix.Base64Util
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * @Desc: 地址生成工具类
 */
object TransferUrlBuilder {

    /**
     * The default headers are written first and the provided headers are added with putAll. A
     * provided key such as Content-Type therefore replaces the JSON default.
     */
    fun buildHeaders(module: String, transferSelfHttpInfo: TransferSelfHttpInfo?): MutableMap<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["module"] = module
        headerMap["Content-Type"] = "application/json;charset=UTF-8"
        headerMap["OCLOUD-ENCRYPTION"] = "-1"

        if (transferSelfHttpInfo != null) {
            headerMap.putAll(transferSelfHttpInfo.httpHeaders)
        }
        return headerMap
    }

    fun buildUrlForModule(
        module: String,
        defaultPath: String,
        transferSelfHttpInfo: TransferSelfHttpInfo?,
        logTag: String,
    ): String {
        val stringBuild = StringBuilder()
        if (transferSelfHttpInfo == null) {
            stringBuild.append(UserRouteConfigController.getRandomHost(module))
            stringBuild.append(defaultPath)

            CloudIoLog.logWarning(logTag, "getUrl default httpUrl :$stringBuild")
            return stringBuild.toString()
        }

        CloudIoLog.logWarning(
            logTag,
            "transferExtraInfo.urlHost:${transferSelfHttpInfo.urlHost}, transferExtraInfo.urlPath:${transferSelfHttpInfo.urlPath}"
        )

        // TextUtils.isEmpty treats null and "" alike. For example, an empty urlHost with urlPath
        // "/x" gives the module host + "/x".
        if (TextUtils.isEmpty(transferSelfHttpInfo.urlHost)) {
            stringBuild.append(UserRouteConfigController.getRandomHost(module))
        } else {
            stringBuild.append(transferSelfHttpInfo.urlHost)
        }

        if (TextUtils.isEmpty(transferSelfHttpInfo.urlPath)) {
            stringBuild.append(defaultPath)
        } else {
            stringBuild.append(transferSelfHttpInfo.urlPath)
        }

        CloudIoLog.logWarning(logTag, "getUrl final httpUrl:$stringBuild")

        return stringBuild.toString()
    }

    fun buildDownloadUrl(
        fileTransferTaskEntity: FileTransferTaskEntity,
        transferSelfHttpInfo: TransferSelfHttpInfo?,
        logTag: String
    ): String {
        val stringBuild = StringBuilder()
        val module = fileTransferTaskEntity.module
        val fileId = fileTransferTaskEntity.fileId

        CloudIoLog.warn(logTag, "getDownloadUrl fileId:$fileId")

        // Default form: <module host> + "/v6/get/" + the Base64-encoded fileId.
        if (transferSelfHttpInfo == null) {
            stringBuild.append(UserRouteConfigController.getRandomHost(module))
            stringBuild.append(DOWNLOAD_DEFAULT_USER_PATH)
            stringBuild.append(Base64Util.encodeString(fileId))

            CloudIoLog.logWarning(logTag, "getUrl default httpUrl :$stringBuild")

            return stringBuild.toString()
        }

        CloudIoLog.logWarning(
            logTag,
            "transferExtraInfo.urlHost:${transferSelfHttpInfo.urlHost}, transferExtraInfo.urlPath:${transferSelfHttpInfo.urlPath}"
        )

        if (TextUtils.isEmpty(transferSelfHttpInfo.urlHost)) {
            stringBuild.append(UserRouteConfigController.getRandomHost(module))
        } else {
            stringBuild.append(transferSelfHttpInfo.urlHost)
        }

        // A custom urlPath replaces "/v6/get/" entirely, so it must end where the encoded id
        // begins.
        if (TextUtils.isEmpty(transferSelfHttpInfo.urlPath)) {
            stringBuild.append(DOWNLOAD_DEFAULT_USER_PATH)
        } else {
            stringBuild.append(transferSelfHttpInfo.urlPath)
        }

        // The encoded fileId is appended whether the path is custom or default, so a custom path
        // cannot leave the id out.
        stringBuild.append(Base64Util.encodeString(fileId))

        CloudIoLog.logWarning(logTag, "getUrl final httpUrl:$stringBuild")

        return stringBuild.toString()
    }

    /**
     * 下载默认路由地址
     */
    private const val DOWNLOAD_DEFAULT_USER_PATH = "/v6/get/"
}
