/*
 * Sets errorLimitPermissionDenied in entity.result when
 * SyncConditionCheckUtils.checkSelfPermissions reports false; the ConditionEvaluator then decides
 * whether the sync may proceed.
 */
package com.cloud.framework.limit.impl

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object PermissionLimitChecker : InterceptChecker {
    /**
     * Serves both as the key handed to the evaluator and as the log tag. Only this object can
     * change it.
     */
    var moduleName: String = InterceptChecker.CheckerNames.permissionChecker
        private set
    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        if (!SyncConditionCheckUtils.checkSelfPermissions()) {
            CloudLog.error(moduleName, "checkSelfPermissions false.")
            entity.result.code = InterceptResult.errorLimitPermissionDenied
        }
        return converter.evaluate(moduleName, entity) == InterceptResult.success
    }
}
