/*
 * Request body naming one device by string, empty by default.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class FullDeviceDetail(
    var device: String = ""
)
