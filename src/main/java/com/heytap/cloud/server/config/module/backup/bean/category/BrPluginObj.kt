/*
 * Plugin entry that may nest child plugins recursively through childIds.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class BrPluginObj(
    val id: String, val supportDowngrade: Boolean = false,
    val childIds: List<BrPluginObj>?,
)
