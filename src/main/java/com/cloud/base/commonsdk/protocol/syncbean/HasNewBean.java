/*
 * Models a two-level reply: an outer code, which starts at -1, and a nested DataBean that carries
 * its own code, its error text and the hasNew flag. data stays null until it is set or filled.
 * toString therefore prints "data=null" in that case instead of throwing.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

public class HasNewBean {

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

    @Override
    public String toString() {
        return "HasNewBean{" +
            "code=" + code +
            ", data=" + data +
            '}';
    }


    /**
     * Nested result whose code defaults to 0, not -1 like the outer code. An unset inner code
     * therefore cannot be told apart from a real 0 by value.
     */
    public static final class DataBean {

        private int code;
        private String errmsg;
        private boolean hasNew;

        public int getCode() {
            return code;
        }

        /**
         * The accessor pair is named Msg, but it reads and writes the errmsg field. Mapping by
         * field name would therefore see the key errmsg.
         */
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

        public void setMsg(String msg) {
            this.errmsg = msg;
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
}
