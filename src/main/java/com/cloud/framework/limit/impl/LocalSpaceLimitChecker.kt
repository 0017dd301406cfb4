/*
 * Flags insufficient local storage for sync types 1 and -1 by setting errorLimitStorageNotEnough,
 * then leaves the pass decision to the ConditionEvaluator.
 */
package com.cloud.framework.limit.impl

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object LocalSpaceLimitChecker: InterceptChecker {

    var moduleName: String = InterceptChecker.CheckerNames.storageChecker
        private set
    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        /*local space*/
        if (1 == entity.syncType || -1 == entity.syncType) {
            // The comparison is inclusive, so an available size of exactly 2147483648 (2^31) is
            // already treated as too little. Other sync types skip the space query entirely.
            if (LocalSpaceUtils.getExternalAvailableSize() <= 2147483648L) {
                entity.result.code = InterceptResult.errorLimitStorageNotEnough
                CloudLog.error(moduleName, "RESULT_LOCAL_INSUFFICIENT_SPACE false.")
            }
        }
        return converter.evaluate(moduleName, entity) == InterceptResult.success
    }

}
