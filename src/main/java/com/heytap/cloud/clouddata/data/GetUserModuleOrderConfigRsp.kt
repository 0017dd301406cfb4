/*
 * Response listing the user's module order preferences, with default and fallback flags.
 */
package com.heytap.cloud.clouddata.data

import androidx.annotation.Keep

@Keep
data class GetUserModuleOrderConfigRsp(
    val prefs: List<UserModuleOrderConfig>? = null,
    val isDefault: Boolean? = null,
    val isFallback: Boolean? = null
)
