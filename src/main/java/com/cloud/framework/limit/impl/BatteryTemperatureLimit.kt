/*
 * Intercept check that marks a sync request with the high-temperature error code when the battery
 * temperature check fails for the module, then leaves the pass or fail decision to the shared
 * condition evaluator.
 */
package com.cloud.framework.limit.impl

import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity
import utils.CloudLog

/**
 * 电池温度过高时不开启同步
 */
object BatteryTemperatureLimit : InterceptChecker {
    private val TAG = InterceptChecker.CheckerNames.temperatureChecker


    override fun check(limitConditionEntity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        if (!BatteryCheckerHelper.isTemperatureOk(limitConditionEntity.module)) {
            CloudLog.error(getTag(), "battery temperature too high, can\'t sync")
            limitConditionEntity.result.code = InterceptResult.errorLimitTemperatureHigh
        }
        // The result comes only from whether evaluate returns success for this tag and entity, so
        // setting the code above does not by itself return false.
        return converter.evaluate(getTag(), limitConditionEntity) == InterceptResult.success
    }

    fun getTag(): String {
        return TAG
    }
}
