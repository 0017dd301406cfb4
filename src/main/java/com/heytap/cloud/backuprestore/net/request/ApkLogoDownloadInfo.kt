/*
 * Logo file details held by ApkDownloadRspData.logoDownloadInfo, and toString prints all four
 * fields.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class ApkLogoDownloadInfo(val downloadUrl: String?, val size: Long, val md5: String?, val ocloudId: String?) {

    override fun toString(): String {
        return "ApkLogoDownloadInfo(downloadUrl=$downloadUrl, size=$size, md5=$md5, ocloudId=$ocloudId)"
    }
}
