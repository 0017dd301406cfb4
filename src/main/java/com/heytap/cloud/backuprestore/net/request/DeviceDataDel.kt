/*
 * Request body pairing a token with the device identifier to delete.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class DeviceDataDel(
    var token: String = "",
    var needDeleteIMEI: String = ""
)
