/*
 * Describes one entry of ApkDownloadRspData.featureDownloadInfoList, with its URL, ids, checksum,
 * size, name, revision and type.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class ApkFeatureRspInfo(
    val downloadUrl: String?, val ocloudId: String?,
    val md5: String?, val size: Long,
    val featureName: String?, val revisionCode: Long,
    val featureFileType: Integer
) {
}
