/*
 * Parses a sync response with a top-level code and errmsg, held by BaseResponseBean, and an
 * optional data object carrying the anchor, failed IDs and server time. Unlike GalleryResponseBean
 * and PrivateSafeResponseBean, the error code and message always come from the top level, and
 * success means code 100000 rather than 0. When data is missing, the anchor and server time read 0
 * and the failed IDs read null.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

public class ResponseBeanNew extends BaseResponseBean<String>  {

    /**
     * Static nested class, which Gson fills from the data key. serverTime has no SerializedName,
     * so Gson matches it by its field name.
     */
    public static class Data{

        @SerializedName("errmsg")
        private String errmsg;

        @SerializedName("userId")
        private String userId;

        @SerializedName("code")
        private int code;

        @SerializedName("failIds")
        private String failIds;

        @SerializedName("newItem")
        private int newItem;

        @SerializedName("last")
        private long last;

        private long serverTime;

        public long getAnchorTime() {
            return last;
        }

        public int getErrCode() {
            return code;
        }

        public String getErrMsg() {
            return errmsg;
        }

        /**
         * Same comma split as the other beans: "7,8" gives {"7","8"}, and a missing failIds gives
         * null.
         */
        public String[] getFailIds() {
            if (failIds != null) {
                return failIds.split(",");
            }

            return null;
        }

        public long getServerTime() {
            return serverTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setAnchorTime(long anchorTime) {
            last = anchorTime;
        }

        public void setErrMsg(String errMsg) {
            this.errmsg = errMsg;
        }

        public void setFailIds(String failIds) {
            this.failIds = failIds;
        }

        public void setNewItem(int newItem) {
            this.newItem = newItem;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Has no SerializedName, so Gson reads it from the key data. It is null when that key is
     * absent.
     */
    private Data data;
    @Override
    public long getAnchorTime() {
        if (data != null) {
            return data.getAnchorTime();
        } else {
            return 0;
        }
    }

    @Override
    public String[] getFailIds() {
        if (data != null) {
            return data.getFailIds();
        } else {
            return null;
        }
    }

    @Override
    public long getServerTime() {
        if (data != null) {
            return data.getServerTime();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isSuccess() {
        // Example: {"code":100000} succeeds even with no data object, while {"code":0} fails.
        return getErrCode() == 100000;
    }
}
