/*
 * Request body naming one packet by id, empty by default.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class FullPacketDetail(
    var packetId: String = ""
)
