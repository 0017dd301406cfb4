/*
 * Transfer direction carrying an integer code: 1 for upload, 2 for download.
 */
package com.cloud.framework.io.api

enum class IOTransferType(val type: Int) {
    MSG_UPLOAD(1), // 上传
    MSG_DOWNLOAD(2) // 下载
}
