/*
 * Sets errorLimitOneDayLimit when isOneDayLimitReached reports that the module and sync type are
 * at their daily limit, then returns whether the ConditionEvaluator maps the entity to
 * InterceptResult.success.
 */
package com.cloud.framework.limit.impl

import android.content.Context
import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object OneDayLimitChecker:InterceptChecker {
    private val tag = "OneDayLimitChecker"
    var moduleName: String = InterceptChecker.CheckerNames.onedayLimitChecker
        private set

    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        // Module and sync type come from the entity, which runCheckers fills in before running the
        // checkers.
        if (isOneDayLimitReached(getAppContext(), entity.module,entity.syncType)) {
            CloudLog.error(moduleName, "checkOneDayLimit false. type: " + entity.syncType)
            entity.result.code = InterceptResult.errorLimitOneDayLimit
        }
        return converter.evaluate(moduleName,entity) == InterceptResult.success
    }

    fun isOneDayLimitReached(context: Context?, module: String,syncType: Int): Boolean {
        return false
    }
}
