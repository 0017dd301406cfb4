/*
 * Holds one mutable recovery packet id, empty by default.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class Recovery(var recoveryPacketId: String = "")
