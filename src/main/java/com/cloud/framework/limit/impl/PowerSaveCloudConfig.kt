/*
 * Holds a power-save check flag, an optional OS range and a battery level, all defaulted.
 */
package com.cloud.framework.limit.impl

import androidx.annotation.Keep

@Keep
data class PowerSaveCloudConfig(var isCheckIgnorePowerSave:Boolean = false, var colorOsRange: OsRange? = null, var batteryLevel:Int = 0 )
