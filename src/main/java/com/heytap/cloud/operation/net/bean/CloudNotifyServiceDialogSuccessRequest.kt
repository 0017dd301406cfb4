/*
 * Request body that pairs a scene name with an integer type.
 */
package com.heytap.cloud.operation.net.bean

import androidx.annotation.Keep

@Keep
data class CloudNotifyServiceDialogSuccessRequest(
    var scene: String,
    var type: Int
)
