/*
 * Request body holding a single scene string that defaults to empty.
 */
package com.heytap.cloud.operation.net.request

import androidx.annotation.Keep

@Keep
data class ZalviRelReq(
    var scene: String = ""
)
