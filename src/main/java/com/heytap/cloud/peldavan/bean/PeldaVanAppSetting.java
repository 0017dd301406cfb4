/*
 * Gson-mapped settings record with a state, an update time and a source, read from the JSON keys
 * state, update_time and source. @Keep stops code shrinking from stripping or renaming the class
 * so these mappings keep working.
 */
package com.heytap.cloud.peldavan.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PeldaVanAppSetting {

    @SerializedName("state")
    private int state;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("source")
    private String source;

    public String getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "PeldaVanAppSetting{" +
                "state=" + state +
                ", updateTime=" + updateTime +
                ", source='" + source + '\'' +
                '}';
    }
}
