/*
 * Guide settings, enabled by default, with frequency defaulting to 30.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class Guiding @JvmOverloads constructor(
    val guideSwitch: Boolean = true,
    val frequency: Int = 30
)
