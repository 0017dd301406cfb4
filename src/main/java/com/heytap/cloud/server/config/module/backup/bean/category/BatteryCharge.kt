/*
 * Battery condition under the batteryCharge name, with separate thresholds for start and for run.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

/**
 * Defaults require no minimum battery and no charging, and JvmOverloads exposes them to Java.
 */
@Keep
data class BatteryCharge @JvmOverloads constructor(
    val runMinBattery: Int = 0,
    val runNeedCharge: Boolean = false,
    val startMinBattery: Int = 0,
    val startNeedCharge: Boolean = false,
    val runNeedChargeCondition: RunNeedChargeCondition = RunNeedChargeCondition()
) : FastStableEfficient(ConditionName.BATTERY.conditionName)
