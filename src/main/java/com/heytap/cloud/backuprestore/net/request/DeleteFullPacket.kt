/*
 * Request body naming one packet to delete; the id defaults to empty.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class DeleteFullPacket(
    var delPacketId: String = ""
)
