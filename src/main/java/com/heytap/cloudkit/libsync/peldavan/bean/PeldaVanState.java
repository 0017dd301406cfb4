package com.heytap.cloudkit.libsync.peldavan.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libsync.peldavan.config.AldaTorSwitchConfig;

/**
 * A switch as the kit stores it: name and state, the time it changed and who changed it. A state
 * made by the kit carries the source {@link AldaTorSwitchConfig#ALDATOR_SDK_SOURCE}.
 */
@Keep
public class PeldaVanState extends AldaTorSwitch {
    @SerializedName("update_time")
    private long switchUpdateTime;
    @SerializedName("source")
    private String source = AldaTorSwitchConfig.ALDATOR_SDK_SOURCE;

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "PeldaVanState{switchName='" + switchName + "', switchState=" + switchState
                + ", switchUpdateTime=" + switchUpdateTime + ", source='" + source + "'}";
    }
}
