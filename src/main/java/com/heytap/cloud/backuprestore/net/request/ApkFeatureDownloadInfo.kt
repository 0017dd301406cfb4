/*
 * Element type of ApkDownloadInfoRequest's feature list, pairing an md5 with an ocloudId.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class ApkFeatureDownloadInfo(val md5: String, val ocloudId: String) {

}
