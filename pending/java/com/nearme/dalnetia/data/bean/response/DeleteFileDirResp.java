/*
 * Models a batch delete. DeleteFileDirRequest carries a list of items, each a globalId with a flag
 * saying whether it is a directory. The reply's DataBean reports overall success and an error
 * code.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class DeleteFileDirResp extends BaseResp {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only two keys are read. Absent keys leave success false and errCode 0, so check isSuccess
     * before relying on errCode.
     */
    public static class DataBean {
        @SerializedName("success")
        private boolean success;
        @SerializedName("errCode")
        private int errCode;

        public int getErrCode() {
            return errCode;
        }

        public boolean isSuccess() {
            return success;
        }
    }
    public static class DeleteFileDirRequest extends BaseRequest {
        private List<DeleteListBean> deleteList;
        /**
         * Stores the caller's list as given, so later changes to that list show up in the request.
         */
        public DeleteFileDirRequest(List<DeleteListBean> deleteList) {
            this.deleteList = deleteList;
        }

        public static class DeleteListBean {
            private String globalId; //某个文件或目录的globalId
            private boolean itemIsDir; //当前文件或目录是否是目录
            public DeleteListBean (String globalId, boolean itemIsDir) {
                this.globalId = globalId;
                this.itemIsDir = itemIsDir;
            }
        }
    }
}
