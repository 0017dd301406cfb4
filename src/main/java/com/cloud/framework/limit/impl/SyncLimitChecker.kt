/*
 * Runs a fixed list of InterceptChecker instances against one LimitConditionEntity when a sync is
 * intercepted. Status callbacks keep the entity's network, charging, battery, power-save,
 * temperature, top-screen and power-consumption fields current between runs. onIntercepted then
 * stamps the request's result, module and sync type onto the same entity and runs the checkers in
 * order.
 */
package com.cloud.framework.limit.impl

import utils.CloudLog
import com.cloud.framework.agent.common.data.InterceptResult
import intercept.InterceptCallback
import intercept.InterceptChecker
import limit.condition.ConditionEvaluator
import limit.condition.LimitConditionEntity

class SyncLimitChecker(
    private var checkers: List<InterceptChecker>,
    private var converter: ConditionEvaluator,
    private var entity: LimitConditionEntity,
): InterceptCallback {
    private val tag = "DefaultSyncLimit"

    override fun onTemperatureChanged(celicusTemperature: Float, isHot: Boolean) {
        entity.temperature = celicusTemperature
    }
    override fun onTopScreenFullChanged(pkg: String, isFull: Boolean, changed: Boolean) {
        CloudLog.info(tag, "onTopScreenFull :pkg$pkg, isfull:$isFull")
        entity.topScreenPkg = pkg
        entity.topScreenFull = isFull
    }
    override fun onPowerConsumeChanged(powerConsume: Double, preCharge: Boolean) {
        CloudLog.info(tag, "onPowerConsumeChange :$powerConsume")
        entity.powerConsume = powerConsume
    }

    override fun onIntercepted(result: InterceptResult, module: String, syncType: Int): Boolean {
        return runCheckers(result, module, checkers, syncType)
    }
    /**
     * Uses the list it is given rather than the field, so it can also be called directly with a
     * different list.
     */
    fun runCheckers(result: InterceptResult, module: String,
                    checkers: List<InterceptChecker>, syncType: Int): Boolean {
        // These three fields must be set before the loop, because checkers read module and
        // syncType and write their codes into entity.result.
        entity.result = result
        entity.module = module
        entity.syncType = syncType
        // Stops at the first checker that fails, leaving its code in the result; an empty list
        // returns true.
        for (checker in checkers) {
            if (!checker.check(entity, converter)) {
                return false
            }
        }
        return true
    }

    override fun onNetworkChanged(netType: Int, changed: Boolean) {
        CloudLog.info(tag, "onNetworkChange :$netType")
        entity.netType = netType
    }

    override fun onChargingStateChanged(charging: Boolean, changed: Boolean) {
        CloudLog.info(tag, "onChargingStateChanged :$charging")
        entity.charging = charging
    }

    override fun onBatteryChanged(batteryLevel: Int, changed: Boolean) {
        entity.batteryLevel = batteryLevel
    }

    override fun onPowerSaveModeChanged(globalPowerSave: Boolean, changed: Boolean) {
        CloudLog.info(tag, "onPowerSaveMode :$globalPowerSave")
        entity.powersaveMode = globalPowerSave
    }
    
}
