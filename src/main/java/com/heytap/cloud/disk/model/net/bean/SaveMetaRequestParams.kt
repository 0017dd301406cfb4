/*
 * Bundles one file's metadata for saving under a directory; bucket and fileExtension default to
 * empty, and only fileExtension can be reassigned.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class SaveMetaRequestParams(
    val dirId: String,
    val fileName: String,
    val fileMD5: String,
    val fileSize: Long,
    val fileId: String,
    val fileType: Int,
    val fileUnique: String,
    val checkPayload: String,
    val bucket: String = "",
    var fileExtension: String = ""
)
