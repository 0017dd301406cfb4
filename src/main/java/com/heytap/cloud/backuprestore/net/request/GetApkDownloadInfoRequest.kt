/*
 * Request for APK download details: a user agent, environment key-value pairs and a list of
 * per-app download queries.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep
import com.heytap.cloud.backuprestore.module.base.util.AppMarketUserAgentInfo

@Keep
class GetApkDownloadInfoRequest(
    val userAgent: AppMarketUserAgentInfo,
    val envInfo: Map<String, String>,
    val apkDownloadInfoRequestList: List<ApkDownloadInfoRequest>
)
