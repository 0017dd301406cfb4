/*
 * Carries one battery threshold, runIgnoreChargeMinBattery, which defaults to 0 when absent.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class RunNeedChargeCondition(
    val runIgnoreChargeMinBattery: Int = 0
)
