/*
 * Holds the result of a has-new-data check: a top-level code and errmsg, plus a data object with
 * the flags hasNew and hasBackupData. Unlike the sync beans, success here means code 100000, not
 * 0.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.annotations.SerializedName;

public class HasNewBeanNew {
    
       @SerializedName("code")
        private int code;
        @SerializedName("errmsg")
        private String errmsg;
        /**
         * Has no SerializedName, so Gson reads it from the key data. It is null when that key is
         * absent, and getData then returns null.
         */
        private DataBean data;
    
        public int getCode() {
            return code;
        }
    
        public DataBean getData() {
            return data;
        }
    
        public String getErrmsg() {
            return errmsg;
        }
    
        public boolean isSuccess() {
            return code == 100000;
        }
    
        @Override
        public String toString() {
            return "{code=" + code + ", errmsg=" + errmsg + ", data=" + data + "}";
        }
    
        /**
         * Both flags default to false when their keys are missing from the JSON.
         */
        public static final class DataBean {
            private boolean hasNew;
            private boolean hasBackupData;
    
            /**
             * 是否有备份数据
             */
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
                return "{ hasNew=" + hasNew + "}";
            }
        }
    
}
