/*
 * Full-screen condition under the fullScreen name, with both start and run checks on by default.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class FullScreen @JvmOverloads constructor(
    val runCheckFullScreen: Boolean = true,
    val startCheckFullScreen: Boolean = true
) : FastStableEfficient(ConditionName.FULLSCREEN.conditionName)
