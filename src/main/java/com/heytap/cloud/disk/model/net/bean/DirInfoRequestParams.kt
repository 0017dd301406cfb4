/*
 * Pairs a required dirId with a mutable Long offset that defaults to 0.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class DirInfoRequestParams(
    val dirId: String,
    var offset: Long = 0L
)
