/*
 * Request carrying a new directory name and the parentId it goes under.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class NewFolderRequestParams(
    val dirName: String,
    val parentId: String,
)
