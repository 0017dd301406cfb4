/*
 * Request body holding a list of switch states and a post time, both kept on the class for Gson.
 * The list goes under the JSON key switchs. postTime and the nested SwitchState fields have no
 * SerializedName, so they take whatever names Gson's naming policy derives from their field names.
 */
package com.heytap.cloud.peldavan.report;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PeldaVanUploadRequest {

    @SerializedName("switchs")
    private List<SwitchState> switchList;
    private long postTime;

    /**
     * Nested class representing a single switch state.
     */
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

        public void setSwitchName(String name) {
            switchName = name;
        }

        public void setSwitchState(int state) {
            switchState = state;
        }

        public void setSwitchUpdateTime(long updateTime) {
            switchUpdateTime = updateTime;
        }
    }

    public long getPostTime() {
        return postTime;
    }

    public List<SwitchState> getSwitchList() {
        return switchList;
    }

    public void setPostTime(long time) {
        postTime = time;
    }

    /**
     * Stores the given list reference; no copy is made, so later changes to that list show up in
     * the request.
     */
    public void setSwitchList(List<SwitchState> list) {
        switchList = list;
    }
}
