/*
 * Gson target for the general server reply. Status comes from BaseResponse, and the nested data
 * object supplies anchor time, server time and failed ids. Each accessor falls back to 0 or null
 * when data is absent.
 */
package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ResponseBeanNew extends BaseResponse<String> {

        /**
         * Filled from the JSON key "data" by field name, and null when the reply has no such key.
         */
        private Data data;

    @Override
    public long getAnchorTime() {
        if (data != null) {
            return data.getAnchorTime();
        }
        return 0;
    }

    @Override
    public boolean isSuccess() {
        // Looks only at the top-level code; the nested data object's own code is not consulted.
        return getErrCode() == 100000;
    }

    @Override
    public String[] getFailIds() {
        if (data != null) {
            return data.getFailIds();
        }
        return null;
    }

    public long getServerTime() {
        if (data != null) {
            return data.getServerTime();
        }
        return 0;
    }

    @Keep
    public static class Data {
        /**
         * Has no SerializedName, so Gson fills it from the key "serverTime".
         */
        private long serverTime;
        @SerializedName("code")
        private int code;
        @SerializedName("errmsg")
        private String errmsg;
        @SerializedName("userId")
        private String userId;
        /**
         * Holds a comma-separated string that getFailIds splits. For example, "a,b" gives
         * ["a","b"]. String.split drops trailing empty parts, so "a,b," also gives two ids, while
         * an empty string gives one empty id.
         */
        @SerializedName("failIds")
        private String failIds;
        @SerializedName("newItem")
        private int newItem;
        /**
         * The reply's "last" value is what getAnchorTime and setAnchorTime expose.
         */
        @SerializedName("last")
        private long last;

        public void setNewItem(int newItem) {
            this.newItem = newItem;
        }

        public String[] getFailIds() {
            return failIds != null ? failIds.split(",") : null;
        }

        public void setFailIds(String failIds) {
            this.failIds = failIds;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setAnchorTime(long last) {
            this.last = last;
        }

        public long getAnchorTime() {
            return last;
        }

        public int getErrCode() {
            return code;
        }

        public String getErrMsg() {
            return errmsg;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setErrMsg(String errmsg) {
            this.errmsg = errmsg;
        }
    }
}
