/*
 * Battery and charging thresholds for a limit condition, split into a start check and a running
 * check, with the condition name inherited from BRLimitConditionServerConfig. Both charge flags
 * default to false and both battery minimums to 0.
 */
package com.cloud.base.commonsdk.backup.core.limit.batterycharge;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.core.limit.repo.BRLimitConditionServerConfig;

/**
 * 电量与充电的相关配置
 */
@Keep
public class BRBatteryChargeLimitServerConfig extends BRLimitConditionServerConfig {

    public int startMinBattery;

    public boolean startNeedCharge = false;

    public int runMinBattery;

    public boolean runNeedCharge = false;

    public RunNeedChargeCondition runNeedChargeCondition;

    public BRBatteryChargeLimitServerConfig() {
    }

    /**
     * Takes both battery minimums before both charge flags, an order that differs from the field
     * order; runNeedChargeCondition stays null.
     */
    public BRBatteryChargeLimitServerConfig(String conditionName, int startMinBattery, int runMinBattery,
            boolean startNeedCharge, boolean runNeedCharge) {
        this.conditionName = conditionName;
        this.startMinBattery = startMinBattery;
        this.runMinBattery = runMinBattery;
        this.startNeedCharge = startNeedCharge;
        this.runNeedCharge = runNeedCharge;
    }

    public int getRunIgnoreChargeMinBattery() {
        // A null condition yields 0, which is also what objects built by either constructor return
        // until the field is set.
        if (runNeedChargeCondition == null) {
            return 0;
        }
        return runNeedChargeCondition.runIgnoreChargeMinBattery;
    }

    @Override
    public String toString() {
        return "BRBatteryChargeLimitServerConfig{" + "startMinBattery=" + startMinBattery + ", startNeedCharge=" + startNeedCharge + ", runMinBattery=" + runMinBattery + ", runNeedCharge=" + runNeedCharge + ", runNeedChargeCondition=" + runNeedChargeCondition + ", conditionName='" + conditionName + '\'' + '}';
    }

}
