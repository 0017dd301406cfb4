/*
 * File rename request with the file's globalId, its new fileName and its dirId.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class RenameFileRequestParams(
    val globalId: String,
    val fileName: String,
    val dirId: String,
)
