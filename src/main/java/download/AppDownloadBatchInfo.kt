/*
 * Groups a module's base APK download request with its feature APK requests.
 */
package download

import app.apkdownload.bean.ApkDownloadRequestInfo

data class AppDownloadBatchInfo(
    val module: String,
    val baseApkInfo: ApkDownloadRequestInfo,
    val featureList: List<ApkDownloadRequestInfo>
)
