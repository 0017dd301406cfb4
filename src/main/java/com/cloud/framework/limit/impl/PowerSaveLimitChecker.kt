/*
 * Handles the power-save flag on the entity. When the flag is on, errorLimitPowerSaveMode is set
 * unless PowerSaveModeConfigMgr allows ignoring power-save mode, and the ConditionEvaluator gives
 * the final result.
 */
package com.cloud.framework.limit.impl

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object PowerSaveLimitChecker : InterceptChecker {
    var moduleName: String = InterceptChecker.CheckerNames.powerSaveModeChecker
        private set
    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        if (entity.powersaveMode) {
            CloudLog.error(
                moduleName,
                    "checkIsPowerSavingMode true. setSyncResultCode = RESULT_POWER_SAVING_MODE."
            )
            val isAlbumOrRecord = (entity.module == "album"
                        || entity.module == "record")
            // When the override applies, only a warning is logged and entity.result keeps whatever
            // code it had. With powersaveMode off, neither branch runs.
            if (PowerSaveModeConfigMgr.isIgnorePowerSaveMode()) {
                CloudLog.warn(moduleName, "checkIsPowerSavingMode IgnorePowerSaveMode")
            } else {
                entity.result.code = InterceptResult.errorLimitPowerSaveMode
            }
        }
        return converter.evaluate(moduleName,entity) == InterceptResult.success
    }
}
