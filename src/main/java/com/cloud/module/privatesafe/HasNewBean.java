/*
 * Response bean with an outer code and a nested DataBean. DataBean carries its own code, an error
 * message and a hasNew flag, and both classes print their fields in toString.
 */
package com.cloud.module.privatesafe;

import androidx.annotation.Keep;

@Keep
public class HasNewBean {

    /**
     * Starts at -1, so an instance whose code was never set reports -1 rather than 0.
     */
    private int code = -1;

    private DataBean data;

    @Keep
    public static final class DataBean {
        @Override
        public String toString() {
            return "DataBean{" +
                    "code=" + code +
                    ", errmsg='" + errmsg + '\'' +
                    ", hasNew=" + hasNew +
                    '}';
        }

        private int code;
        private String errmsg;
        private boolean hasNew;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * getMsg and setMsg read and write the errmsg field, so the accessor name does not match
         * the field name.
         */
        public String getMsg() {
            return errmsg;
        }

        public void setMsg(String msg) {
            this.errmsg = msg;
        }

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HasNewBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
