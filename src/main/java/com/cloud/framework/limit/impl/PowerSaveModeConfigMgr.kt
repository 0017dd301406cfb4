/*
 * Decides whether power-save mode may be ignored for sync. It parses the device ROM version string
 * into a Float once, checks it against the configured OS range, and compares the current battery
 * level with the configured level.
 */
package com.cloud.framework.limit.impl

import app.device.DeviceInfoHelper
import utils.CloudLog
import battery.BatteryStatusUtil
import java.util.regex.Pattern

object PowerSaveModeConfigMgr {
    private val TAG = "PowerSaveModeConfigMgr"
    private var config =
        PowerSaveCloudConfig(true, OsRange(6.0f, 66.0f), 80)

    /**
     * Computed on first use and cached, including a null result when parsing fails, so the ROM
     * version is parsed only once.
     */
    private val currentColorOsVersion: Float? by lazy {
        val osRomVersion = DeviceInfoHelper.getRomVersion()
        var numbersAndDotsVersion = extractDigits(osRomVersion)
        toFloatVersion(numbersAndDotsVersion)
    }

    private fun extractDigits(version: String): String {
        // Keeps runs of digits and single '.' or '+' characters, in order; for example, "V13.1.0"
        // becomes "13.1.0".
        val pattern = Pattern.compile("[0-9]+|[.+]")
        val matcher = pattern.matcher(version)
        val stringBuilder = StringBuilder()
        while (matcher.find()) {
            stringBuilder.append(matcher.group(0))
        }
        return stringBuilder.toString()
    }

    private fun isInOsRange(version: Float?, osRange: OsRange?): Boolean {
        //合法性校验
        if (osRange == null || version == null) {
            return false
        }
        try {
            if (osRange.start == null || osRange.end == null) {
                return false
            }
            // Both bounds are inclusive: with a range of 6.0 to 66.0, versions 6.0 and 66.0 both
            // match.
            return osRange.start!! <= version && version <= osRange.end!!
        } catch (e: Exception) {
            CloudLog.error(TAG, "isMatchOs exception e:" + e.message)
        }
        return false
    }

    /**
     * Keeps only the first dot so the result can parse as a Float: "13.1.0" becomes "13.10", which
     * is 13.1f. An empty or unparsable string gives null.
     */
    private fun toFloatVersion(version: String): Float? {
        val floatVersion = StringBuilder()
        var isFirstDot = true
        for (c in version) {
            if (c == '.') {
                if (isFirstDot) {
                    floatVersion.append(c)
                }
                isFirstDot = false
            } else {
                floatVersion.append(c)
            }
        }
        return try {
            floatVersion
                .toString()
                .toFloat()
        } catch (e: Exception) {
            CloudLog.error(TAG, "toFloatVersion exception $e")
            null
        }
    }

    /**
     * Returns true only when the check is enabled, the parsed version lies in the range, and the
     * battery level is at or above the configured level. For example, level 79 against 80 gives
     * false.
     */
    fun isIgnorePowerSaveMode(): Boolean {
        if (!config.isCheckIgnorePowerSave) {
            return false
        }
        if (!isInOsRange(currentColorOsVersion, config.colorOsRange)) {
            return false
        }
        var batteryLevel = BatteryStatusUtil.getBatteryLevel()
        val isIgnore = batteryLevel >= config.batteryLevel
        CloudLog.warn(
            TAG, "isIgnorePowerSaveMode result:" + isIgnore + ", osRomVersion:" +
                    DeviceInfoHelper.getRomVersion() + ", batteryLevel:" + batteryLevel
        )
        return isIgnore
    }
}
