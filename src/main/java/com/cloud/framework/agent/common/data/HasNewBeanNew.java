/*
 * Gson target for a reply whose data object carries two flags; success is judged from the numeric
 * code alone.
 */
package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HasNewBeanNew {
    /**
     * Has no SerializedName, so Gson fills it from the JSON key "data" by field name. It stays
     * null when the key is absent, and toString then prints data=null.
     */
    private DataBean data;

    @SerializedName("code")
    private int code;
    @SerializedName("errmsg")
    private String errmsg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A reply without a code key leaves the int at 0, so isSuccess returns false for it.
     */
    public boolean isSuccess() {
        return code == 100000;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", errmsg=" + errmsg + ", data=" + data + "}";
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Keep
    public static final class DataBean {
        private boolean hasNew;
        private boolean hasBackupData;

        public boolean isHasBackupData() {
            return hasBackupData;
        }

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasBackupData(boolean hasBackupData) {
            this.hasBackupData = hasBackupData;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }

        @Override
        public String toString() {
            // Prints only hasNew; hasBackupData does not appear in the text.
            return "{ hasNew=" + hasNew + "}";
        }
    }
}
