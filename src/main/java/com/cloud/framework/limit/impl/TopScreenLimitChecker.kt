/*
 * Blocks sync when the top screen is full. It re-queries TopScreenUtils, sets
 * errorLimitTopScreenFull if the screen is full, and returns the ConditionEvaluator's verdict.
 */
package com.cloud.framework.limit.impl

import app.context.GlobalContext
import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import com.heytap.cloud.commonbase.utils.TopScreenUtils
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object TopScreenLimitChecker : InterceptChecker {
    var moduleName: String = InterceptChecker.CheckerNames.screenFullChecker
        private set
    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        // The fresh query overwrites any topScreenFull value pushed by onTopScreenFullChanged,
        // while topScreenPkg stays as the callback set it.
        entity.topScreenFull = TopScreenUtils.isTopScreenFull(GlobalContext.get())
        if (entity.topScreenFull) {

            CloudLog.error(moduleName, "canSyncFiles topScreenIsFull")
            entity.result.code = InterceptResult.errorLimitTopScreenFull
        }
        return converter.evaluate(moduleName,entity) == InterceptResult.success
    }
}
