/*
 * Maps upload and download to the integers 0 and 1, with a lookup from an integer back to a type.
 */
package com.heytap.cloud.disk

import utils.CloudLog

enum class TransferType(val value: Int) {
    /**
     * 上传
     */
    TYPE_UPLOAD(0),

    /**
     * 下载
     */
    TYPE_DOWNLOAD(1);

    companion object {
        /**
         * Example: fromValue(1) gives TYPE_DOWNLOAD, while fromValue(2) logs a warning and returns
         * null, so callers must handle null.
         */
        fun fromValue(value: Int): TransferType? {
            val isUpload = (value == TYPE_UPLOAD.value)
            val isDownload = (value == TYPE_DOWNLOAD.value)

            return when {
                isUpload -> TYPE_UPLOAD
                isDownload -> TYPE_DOWNLOAD
                else -> {
                    CloudLog.warn("TransferType", "value $value is not match")
                    return null
                }
            }
        }

        /**
         * Compares only against 0, so any other integer, valid or not, gives false.
         */
        fun isUpload(value: Int): Boolean {
            return value == TYPE_UPLOAD.value
        }
    }
}
