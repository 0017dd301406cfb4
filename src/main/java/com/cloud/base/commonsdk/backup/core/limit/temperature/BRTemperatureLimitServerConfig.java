/*
 * Temperature thresholds for a limit condition: a start maximum, a run maximum and a run resume
 * value, all floats. The condition name is inherited from BRLimitConditionServerConfig. The no-arg
 * constructor leaves all three thresholds at 0.0.
 */
package com.cloud.base.commonsdk.backup.core.limit.temperature;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.core.limit.repo.BRLimitConditionServerConfig;

@Keep
public class BRTemperatureLimitServerConfig extends BRLimitConditionServerConfig {

    public float startMaxTemperature;

    public float runMaxTemperature;

    public float runResumeTemperature;

    public BRTemperatureLimitServerConfig() {
    }

    /**
     * Arguments follow field order: start maximum, run maximum, then run resume value.
     */
    public BRTemperatureLimitServerConfig(String conditionName, float startMaxTemperature, float runMaxTemperature,
            float runResumeTemperature) {
        this.conditionName = conditionName;
        this.startMaxTemperature = startMaxTemperature;
        this.runMaxTemperature = runMaxTemperature;
        this.runResumeTemperature = runResumeTemperature;
    }

    @Override
    public String toString() {
        return "BRTemperatureLimitServerConfig{" +
                "startMaxTemperature=" + startMaxTemperature +
                ", runMaxTemperature=" + runMaxTemperature +
                ", runResumeTemperature=" + runResumeTemperature +
                ", conditionName='" + conditionName + '\'' +
                '}';
    }

}
