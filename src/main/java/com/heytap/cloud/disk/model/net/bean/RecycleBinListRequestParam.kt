/*
 * Recycle bin list request with a mutable pageIndex the caller can change between calls.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class RecycleBinListRequestParam(
    var pageIndex: Int,
)
