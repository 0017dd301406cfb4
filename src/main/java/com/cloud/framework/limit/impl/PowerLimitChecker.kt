/*
 * Blocks a module whose power use is over the limit. It calls isPowerOverLimit with the app
 * context and entity.module, sets errorLimitPowerOverLimit when that returns true, and returns the
 * ConditionEvaluator's verdict.
 */
package com.cloud.framework.limit.impl

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object PowerLimitChecker :InterceptChecker {
    var moduleName: String = InterceptChecker.CheckerNames.powerLimitChecker
        private set

    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        if (isPowerOverLimit(entity, getAppContext(), entity.module)) {
            entity.result.code = InterceptResult.errorLimitPowerOverLimit
            CloudLog.error(moduleName, "isPowerOverLimit true. can't sync module: " + entity.module)
        }
        return converter.evaluate(moduleName, entity)== InterceptResult.success
    }
}
