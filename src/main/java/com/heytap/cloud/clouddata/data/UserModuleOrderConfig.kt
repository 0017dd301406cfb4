/*
 * One ordered module entry: its name and whether it is hidden.
 */
package com.heytap.cloud.clouddata.data

import androidx.annotation.Keep

@Keep
data class UserModuleOrderConfig(
    val module: String,
    val hidden: Boolean
)
