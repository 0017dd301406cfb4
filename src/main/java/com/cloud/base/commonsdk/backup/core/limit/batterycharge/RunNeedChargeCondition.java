/*
 * Holds one configured value, the minimum battery level for running without charging, printed by
 * toString.
 */
package com.cloud.base.commonsdk.backup.core.limit.batterycharge;

import androidx.annotation.Keep;

@Keep
public class RunNeedChargeCondition {
    public int runIgnoreChargeMinBattery;
    @Override
    public String toString() {
        return "RunNeedChargeCondition{" +
                "runIgnoreChargeMinBattery=" + runIgnoreChargeMinBattery +
                '}';
    }
}
