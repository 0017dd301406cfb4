/*
 * Request that wraps a list of DeleteFileInfo entries as recoveryList.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class RecoveryFileRequestParams(
    val recoveryList: List<DeleteFileInfo>,
)
