/*
 * Carries a request to restore or delete cloud items by global id, and the reply that reports the
 * outcome. CreateRequest stores its list of RecoveryAndDeleteBean entries, each a global id plus a
 * directory flag, as either deleteList or recoveryList. The reply's DataBean gives errCode, a
 * success flag and a removed count.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class RecoveryAndDeleteDirResp extends BaseResp {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("errCode")
        public int errCode;

        @SerializedName("success")
        public boolean success;

        @SerializedName("removed")
        public int removed;
    }

    public static class CreateRequest extends a_2 {

        private List<RecoveryAndDeleteBean> deleteList;

        private List<RecoveryAndDeleteBean> recoveryList;

        /**
         * Only one of the two lists is set and the other stays null. With isDelete true the
         * entries go to deleteList, and with false they go to recoveryList.
         */
        public CreateRequest(List<RecoveryAndDeleteBean> list, boolean isDelete) {
            if (isDelete) {
                this.deleteList = list;
            } else {
                this.recoveryList = list;
            }
        }
    }

    public static class RecoveryAndDeleteBean {

        @SerializedName("globalId")
        private String globalId;

        @SerializedName("itemIsDir")
        private boolean itemIsDir;

        public RecoveryAndDeleteBean(String globalId, boolean itemIsDir) {
            this.globalId = globalId;
            this.itemIsDir = itemIsDir;
        }
    }
}
