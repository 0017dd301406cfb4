/*
 * Holds a Long refresh interval and Int batch sizes for recovery, delete, shift and force-delete.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class ConfigResponseData(
        val requestRefreshInterval: Long,
        val batchRecoverySize: Int,
        val batchDeleteSize: Int,
        val batchShiftSize: Int,
        val batchForceDeleteSize: Int
)
