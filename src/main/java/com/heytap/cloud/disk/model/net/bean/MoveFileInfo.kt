/*
 * Describes one item to shift by its globalId, with optional directory flag and name.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class MoveFileInfo(
    val globalId: String,
    val itemIsDir: Boolean = false,
    val name: String = "",
)
