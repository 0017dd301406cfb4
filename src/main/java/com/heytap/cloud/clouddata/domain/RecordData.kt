/*
 * Holds a recording's duration, record time and relative path, each null by default.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class RecordData(
    val duration: Long? = null,
    val recordTime: Long? = null,
    val relativePath: String? = null
)
