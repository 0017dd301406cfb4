/*
 * Defines one interception check, which evaluates a LimitConditionEntity with a ConditionEvaluator
 * and returns a Boolean. CheckerNames holds the string names of ten checkers, covering power
 * saving, storage, permission, network, battery, daily limit, temperature, power limit, full
 * screen and fast charging.
 */
package intercept

import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

interface InterceptChecker {
    object CheckerNames {
        val powerSaveModeChecker = "PowerSaveModeChecker"

        val storageChecker = "StorageChecker"

        val permissionChecker = "PermissionChecker"

        val netChecker = "NetChecker"

        val batteryChecker = "BatteryChecker"

        val onedayLimitChecker = "OnedayLimitChecker"

        val temperatureChecker = "TemperatureChecker"

        val powerLimitChecker = "PowerLimitChecker"

        val screenFullChecker = "ScreenFullChecker"

        val fastChargeChecker = "FastChargeChecker"
    }

    fun check(
        limitConditionEntity: LimitConditionEntity,
        conditionEvaluator: ConditionEvaluator
    ): Boolean
}
