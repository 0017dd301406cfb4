/*
 * Maps entity.netType to a network result code and lets the ConditionEvaluator decide the outcome.
 */
package com.cloud.framework.limit.impl

import app.cloud.switchui.AccountSyncConfig
import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object NetworkLimitChecker : InterceptChecker  {
    var moduleName: String = InterceptChecker.CheckerNames.netChecker
        private set
     override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        // Only types 0, 1 and 3 can set a code; any other value leaves entity.result untouched.
        when (entity.netType) {
            0 -> {
                CloudLog.error(moduleName, "mNetType == NetworkUtil.NETWORK_TYPE_NONE")
                entity.result.code = InterceptResult.errorLimitNetNotConnect
            }
            // Type 1 queries the module's sync switch state on each check. A state of 2 sets
            // errorLimitNetNetworktypeMismatch, except for module "album_dir", which this branch
            // never blocks.
            1 -> {
                val moduleSyncSwitchState: Int =
                    AccountSyncConfig.getModuleSyncSwitchState(getAppContext(), entity.module)
                CloudLog.error(moduleName, "mNetType==NETWORK_TYPE_DATA, moduleSyncSwitchState==$moduleSyncSwitchState")
                if (entity.module != "album_dir") {
                    if (moduleSyncSwitchState == 2) {
                        entity.result.code = InterceptResult.errorLimitNetNetworktypeMismatch
                    }
                }
            }
            3 -> {
                CloudLog.error(moduleName, "mNetType==NETWORK_TYPE_DISABLE")
                entity.result.code = InterceptResult.errorLimitNetDisable
            }
        }
        // As in every checker here, the verdict comes from the evaluator, not from the branch
        // taken.
        return converter.evaluate(moduleName, entity) == InterceptResult.success
    }
}
