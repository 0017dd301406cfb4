/*
 * Pairs one packetId with the list of applyIds to cancel.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class CancelBackupInfo(
    val packetId: String,
    val applyIds: List<String>
)
