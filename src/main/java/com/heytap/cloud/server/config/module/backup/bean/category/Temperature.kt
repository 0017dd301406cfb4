/*
 * Holds three temperature thresholds, each defaulting to zero, and registers them under the
 * temperature condition name through its FastStableEfficient parent.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class Temperature @JvmOverloads constructor(
    val runMaxTemperature: Float = 0f,
    val startMaxTemperature: Float = 0f,
    val runResumeTemperature: Float = 0f,
) : FastStableEfficient(ConditionName.TEMPERATURE.conditionName)
