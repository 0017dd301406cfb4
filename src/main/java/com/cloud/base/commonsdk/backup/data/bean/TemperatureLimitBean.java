/*
 * Holds a temperature limit: whether it is enabled, a maximum temperature and a separate maximum
 * for resuming. All three values are set only in the constructor and have no setters.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class TemperatureLimitBean {
    private boolean isEnable;
    private float maxTemperature;
    private float resumeMaxTemperature;
    /**
     * Stores the two maxima as given without checking how they relate.
     */
    public TemperatureLimitBean(boolean isEnable, float maxTemperature, float resumeMaxTemperature) {
        this.isEnable = isEnable;
        this.maxTemperature = maxTemperature;
        this.resumeMaxTemperature = resumeMaxTemperature;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    public float getResumeMaxTemperature() {
        return resumeMaxTemperature;
    }

    public boolean isEnable() {
        return isEnable;
    }

    @Override
    public String toString() {
        return "TemperatureLimitBean{" +
                "isEnable=" + isEnable +
                ", maxTemperature=" + maxTemperature +
                ", resumeMaxTemperature=" + resumeMaxTemperature +
                '}';
    }
}
