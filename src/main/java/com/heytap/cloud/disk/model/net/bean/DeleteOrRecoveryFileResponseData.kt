/*
 * Holds a success flag and an error code, with removed defaulting to zero.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class DeleteOrRecoveryFileResponseData(
        val success: Boolean,
        val errCode: Int,
        val removed: Int = 0
)
