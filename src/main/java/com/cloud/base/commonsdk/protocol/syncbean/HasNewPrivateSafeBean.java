/*
 * Models a response with an outer status code and a nested DataBean that has its own code, an
 * error message and a hasNew flag. Plain getters and setters expose every value. Each toString
 * prints its own fields, and the outer one includes the nested DataBean's text.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

public class HasNewPrivateSafeBean {

    /**
     * Starts at -1, and keeps that value when setCode is never called.
     */
    private int code = -1;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Its code is separate from the outer code, so the two can differ.
     */
    public static final class DataBean {

        private int code;
        /**
         * The accessors are named getMsg and setMsg, but the field itself is named errmsg.
         */
        private String errmsg;
        private boolean hasNew;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return errmsg;
        }

        public boolean isHasNew() {
            return hasNew;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }

        public void setMsg(String errmsg) {
            this.errmsg = errmsg;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "code=" + code +
                    ", errmsg='" + errmsg + '\'' +
                    ", hasNew=" + hasNew +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "HasNewPrivateSafeBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
