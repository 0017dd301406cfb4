/*
 * Builds SyncLimitChecker instances. The first build fills the checker list with the default
 * checkers followed by any extra ones, and every build pairs that list with the current evaluator
 * and a new LimitConditionEntity.
 */
package com.cloud.framework.limit.impl

import intercept.InterceptCallback
import intercept.InterceptChecker
import intercept.InterceptorBuilder
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

class SyncLimitBuilder: InterceptorBuilder {
    private var checkers = mutableListOf<InterceptChecker>()
    private var extraCheckers = mutableListOf<InterceptChecker>()
    private var registerWithDispatcher = false
    private var converter: ConditionEvaluator = ResultCodeConverter()
    private var defaultCheckersAdded = false

    /**
     * Order matters because runCheckers stops at the first failing checker: local space is checked
     * first and fast charging last.
     */
    private fun addDefaultCheckers() {
        checkers.add(LocalSpaceLimitChecker)
        checkers.add(PowerSaveLimitChecker)
        checkers.add(PermissionLimitChecker)
        checkers.add(NetworkLimitChecker)
        checkers.add(BatteryLimitChecker)
        checkers.add(OneDayLimitChecker)
        checkers.add(BatteryTemperatureLimit)
        checkers.add(PowerLimitChecker)
        checkers.add(TopScreenLimitChecker)
        checkers.add(FasterChargedChecker)
    }

    private fun addExtraCheckers() {
        checkers.addAll(extraCheckers)
    }

    fun setConverter(converter: ConditionEvaluator): InterceptorBuilder {
        this.converter = converter
        return this
    }

    override fun build(): InterceptCallback {
        if (!defaultCheckersAdded) {
            addDefaultCheckers()
            addExtraCheckers()
            defaultCheckersAdded = true
        }
        // Every built SyncLimitChecker shares the same checker list object, while each one gets
        // its own entity.
        var entity = LimitConditionEntity()
        if (registerWithDispatcher) {
            PowerStatusDispatcher.registerEntity(entity)
        }
        return SyncLimitChecker(checkers, converter, entity)
    }

    /**
     * The default evaluator returns the code on entity.result. A checker therefore passes only
     * when no error code has been set on that result, whether by itself or before it.
     */
    class ResultCodeConverter : ConditionEvaluator {
        override fun evaluate(moduleName: String, entity: LimitConditionEntity): Int {
            return entity.result.code
        }
    }
}
