/*
 * Gson model of a space application reply: the Data inner class holds the result flag, application
 * id, free space and alert flag, and isSuccessful widens the base check to accept either success
 * code.
 */
package com.cloud.base.commonsdk.space;

import androidx.annotation.Keep;

@Keep
public class ApplySpaceResult extends SpaceBaseResponse {

    /**
     * A non-static inner class, so each Data instance is tied to an ApplySpaceResult instance.
     */
    public class Data {
        private boolean applyResult = false;

        private String applyId = "";

        /**
         * Defaults show fields the reply left out: -1 free space, an empty id, and false flags.
         */
        private int freeSpace = -1;

        private boolean alert = false;

        public boolean getAlert() {
            return alert;
        }

        public String getApplyId() {
            return applyId;
        }

        public boolean getApplyResult() {
            return applyResult;
        }

        public int getFreeSpace() {
            return freeSpace;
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

        public void setFreeSpace(int freeSpace) {
            this.freeSpace = freeSpace;
        }

        @Override
        public String toString() {
            return " applyResult:" + applyResult + ",applyId:" + applyId + ",freeSpace:" + freeSpace + ",alert:"
                    + alert;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public boolean isSuccessful() {
        // Accepts 200 or 100000; for example code 100000 passes here but fails
        // SpaceBaseResponse.isSuccessful.
        return code == CODE_OK || code == NEW_CODE_OK;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
