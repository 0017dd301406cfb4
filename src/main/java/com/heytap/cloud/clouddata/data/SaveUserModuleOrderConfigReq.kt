/*
 * Request body carrying the module order preferences to save.
 */
package com.heytap.cloud.clouddata.data

import androidx.annotation.Keep

@Keep
data class SaveUserModuleOrderConfigReq(
    val prefs: List<UserModuleOrderConfig>? = null,
)
