/*
 * The upload body: a post time plus the list of switch states. Under Gson, the list is written as
 * "switchs", while postTime and the SwitchState fields keep their Java field names as keys.
 */
package com.heytap.cloud.switchmodule.report;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PeldaVanUploadRequest {

    private long postTime;
    /**
     * The wire key is "switchs", not the field name.
     */
    @SerializedName("switchs")
    private List<SwitchState> switchList;

    public long getPostTime() {
        return postTime;
    }

    public List<SwitchState> getSwitchList() {
        return switchList;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setSwitchList(List<SwitchState> switchList) {
        this.switchList = switchList;
    }

    @Keep
    public static class SwitchState {
        private String switchName;

        private int switchState;

        private long switchUpdateTime;

        public String getSwitchName() {
            return switchName;
        }

        public int getSwitchState() {
            return switchState;
        }

        public long getSwitchUpdateTime() {
            return switchUpdateTime;
        }

        public void setSwitchName(String switchName) {
            this.switchName = switchName;
        }

        public void setSwitchState(int switchState) {
            this.switchState = switchState;
        }

        public void setSwitchUpdateTime(long switchUpdateTime) {
            this.switchUpdateTime = switchUpdateTime;
        }
    }
}
