/*
 * Request data carrying a single deleteDeviceSn string that defaults to empty.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class DeleteDeviceFull(
    var deleteDeviceSn: String = ""
)
