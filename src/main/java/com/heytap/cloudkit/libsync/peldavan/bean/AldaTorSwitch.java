package com.heytap.cloudkit.libsync.peldavan.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One cloud switch of the kit: its name and its state (a {@link SwitchState} value). Stored as
 * JSON under the switch name, with the same field names as the cloud app's own setting.
 */
@Keep
public class AldaTorSwitch {
    @SerializedName("switchName")
    protected String switchName;
    @SerializedName("state")
    protected int switchState;

    public AldaTorSwitch() {
    }

    public AldaTorSwitch(String switchName, int switchState) {
        this.switchName = switchName;
        this.switchState = switchState;
    }

    public String getSwitchName() {
        return switchName;
    }

    public int getSwitchState() {
        return switchState;
    }

    @Override
    public String toString() {
        return "AldaTorSwitch{switchName='" + switchName + "', switchState=" + switchState + '}';
    }
}
