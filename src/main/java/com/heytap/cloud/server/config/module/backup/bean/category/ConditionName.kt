/*
 * The BATTERY and FULLSCREEN strings become the conditionName of BatteryCharge and FullScreen.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
enum class ConditionName(val conditionName: String) {

    NETWORK("net"),

    BATTERY("batteryCharge"),

    TEMPERATURE("temperature"),

    FULLSCREEN("fullScreen")
}
