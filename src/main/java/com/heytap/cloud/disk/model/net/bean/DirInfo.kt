/*
 * Pairs a required globalId with a mutable path that starts out empty.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class DirInfo(
    val globalId: String,
    var path: String = ""
)
