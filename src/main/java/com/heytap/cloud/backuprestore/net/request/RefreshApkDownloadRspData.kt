/*
 * Download details with private setters, so outside code can only read them.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class RefreshApkDownloadRspData {
    // A 包文件包的下载地址路由
    var downloadUrl: String? = null
        private set

    // A 包文件包的MD5
    var md5: String? = null
        private set

    // app文件的ocloudId
    var ocloudId: String? = null
        private set

    // 文件大小
    var size: Long = 0L
        /**
         * size defaults to 0L, unlike the nullable string fields.
         */
        private set
}
