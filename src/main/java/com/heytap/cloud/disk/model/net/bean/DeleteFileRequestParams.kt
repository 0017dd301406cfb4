/*
 * Wraps a mutable list of DeleteFileInfo entries into a single object.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class DeleteFileRequestParams(
    val deleteList: MutableList<DeleteFileInfo>
)
