/*
 * Holds the power-save limit settings read through the tangram config library: a flag for checking
 * the ignore-power-save state, a range string and a battery level. Each field is bound by its
 * FieldIndex position, 1 to 3, and @Keep stops the class from being shrunk or renamed. There are
 * no setters; values are only read through the getters.
 */
package com.cloud.framework.limit.impl;

import androidx.annotation.Keep;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

@Keep
public class PowerSaveCloudConfigResponse {
    @FieldIndex(index = 1)
    private boolean isCheckIgnorePowerSave;
    @FieldIndex(index = 2)
    private String colorOsRange;
    @FieldIndex(index = 3)
    private int batteryLevel;

    public boolean isCheckIgnorePowerSave() {
        return isCheckIgnorePowerSave;
    }

    public String getColorOsRange() {
        return colorOsRange;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public String toString() {
        return "PowerSaveCloudConfigResponse{" +
                "isCheckIgnorePowerSave=" + isCheckIgnorePowerSave +
                ", colorOsRange='" + colorOsRange + '\'' +
                ", batteryLevel=" + batteryLevel +
                '}';
    }
}
