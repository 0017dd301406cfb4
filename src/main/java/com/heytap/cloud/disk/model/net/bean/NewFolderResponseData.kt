/*
 * Folder creation result with a success flag, parent and global ids, create and update times, and
 * an error message that defaults to empty.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class NewFolderResponseData(
    val success: Boolean,
    val parentId: String,
    val globalId: String,
    val createTime: Long,
    val updateTime: Long,
    val errorMsg: String = "",
)
