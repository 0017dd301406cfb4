/*
 * Delete request holding a packet id, device serial and delete type, each nullable.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class DeleteFullPacketOrCloudBackupReq(
    var delPacketId: String?,
    var delDeviceSn: String?,
    var delType: Int?
)
