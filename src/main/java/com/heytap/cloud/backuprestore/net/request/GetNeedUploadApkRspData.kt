/*
 * Response holding an optional list of APKs that need uploading, null by default.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class GetNeedUploadApkRspData {
    val needUploadApkInfoList: List<NeedApkUploadInfo>? = null
}
