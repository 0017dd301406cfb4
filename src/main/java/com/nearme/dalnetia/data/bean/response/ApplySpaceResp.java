/*
 * Reply to a space request. DataBean carries an apply id, whether the request was granted, an
 * alert flag and the free space.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;

public class ApplySpaceResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * No SerializedName here, so Gson matches JSON keys to these field names. freeSpace is kept as
     * the string received, not parsed as a number.
     */
    public static class DataBean {
        private String applyId;
        private boolean applyResult;
        private boolean alert;
        private String freeSpace;

        public String getApplyId() {
            return applyId;
        }

        public String getFreeSpace() {
            return freeSpace;
        }

        public boolean isAlert() {
            return alert;
        }

        public boolean isApplyResult() {
            return applyResult;
        }

        public void setAlert(boolean alert) {
            this.alert = alert;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public void setApplyResult(boolean applyResult) {
            this.applyResult = applyResult;
        }

        public void setFreeSpace(String freeSpace) {
            this.freeSpace = freeSpace;
        }
    }
}
