/*
 * Request body with one flag asking for a space check, false by default.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class DeviceFullDetail(
    var needCheckSpace: Boolean = false
)
