/*
 * Wraps the mutable list of strings returned under the exists field.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class CheckFileResponseData(
        val exists: MutableList<String>
)
