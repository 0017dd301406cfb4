/*
 * Folder rename request with the folder's globalId, its new dirName and its parentId.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class RenameFolderRequestParams(
    val globalId: String,
    val dirName: String,
    val parentId: String,
)
