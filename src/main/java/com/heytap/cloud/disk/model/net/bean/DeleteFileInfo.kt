/*
 * Pairs a globalId with itemIsDir, which defaults to false when not given.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class DeleteFileInfo(
    val globalId: String,
    val itemIsDir: Boolean = false
)
