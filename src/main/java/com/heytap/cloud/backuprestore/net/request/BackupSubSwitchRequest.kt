/*
 * Carries a request timestamp together with a request id.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class BackupSubSwitchRequest(
    val timestamp: Long,
    val requestId: String
)
