/*
 * Records errorLimitFastCharge in entity.result whenever BatteryStatusUtil reports that sync
 * should pause, then returns whether the ConditionEvaluator maps the entity to
 * InterceptResult.success.
 */
package com.cloud.framework.limit.impl

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import battery.BatteryStatusUtil
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

/**
 * 充电策略控制
 */
object FasterChargedChecker : InterceptChecker {
    var moduleName: String = InterceptChecker.CheckerNames.fastChargeChecker
        private set
    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        if (BatteryStatusUtil.shouldPauseSync()) {
            CloudLog.error(moduleName, "fasterCharged ")
            entity.result.code = InterceptResult.errorLimitFastCharge
        }
        // Pass or fail is decided by the evaluator from the whole entity, not by the branch above
        // alone.
        return converter.evaluate(moduleName, entity) == InterceptResult.success
    }
}
