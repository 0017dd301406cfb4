/*
 * Describes one drive file; every field is optional and defaults to null.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class DriveData(
    val fileName: String? = null,
    val fileType: Int? = null,
    val fileSize: Long? = null,
    val fileId: String? = null,
    val updateTime: Long? = null
)
