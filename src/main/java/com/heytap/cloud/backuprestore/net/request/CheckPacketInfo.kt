/*
 * Holds a mutable packetId, and its default value gives a no-argument constructor.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class CheckPacketInfo(
    var packetId: String = "",
)
