/*
 * Checks battery level before a sync. It may refresh entity.batteryLevel from the system
 * BatteryManager, records a low-battery code in entity.result when the level is under 20, and then
 * lets the ConditionEvaluator decide whether the sync passes.
 */
package com.cloud.framework.limit.impl

import android.content.Context
import android.os.BatteryManager
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

object BatteryLimitChecker : InterceptChecker {
    var moduleName: String = InterceptChecker.CheckerNames.batteryChecker
        private set
    override fun check(entity: LimitConditionEntity, converter: ConditionEvaluator): Boolean {
        // A stored level of exactly 100 is re-read from the system capacity property. The fresh
        // value is written back to the entity, so later checkers see it too.
        if (entity.batteryLevel == 100) {
            val mBatteryManager = GlobalContext.get()
                .getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            if (mBatteryManager != null) {
                entity.batteryLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                CloudLog.debug(moduleName, "checkBatteryOkToDo battery= " + entity.batteryLevel)
            }
        }
        CloudLog.debug(moduleName, "checkBatteryOkToDo battery= " + entity.batteryLevel + " , mIsCharging = " + entity.charging)
        val mbatteryThreshold = 20
        // The comparison is strictly below: a level of 19 records errorLimitLowBattery, while a
        // level of 20 does not.
        if (entity.batteryLevel < mbatteryThreshold) {
            entity.result.code = InterceptResult.errorLimitLowBattery
            CloudLog.info(moduleName,"checkBatteryOkToDo batteryOk 20= false. setSyncResultCode = RESULT_LOW_BATTERY")
        }
        return converter.evaluate(moduleName, entity) == InterceptResult.success
    }
}
