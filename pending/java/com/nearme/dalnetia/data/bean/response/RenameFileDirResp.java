/*
 * Holds two rename requests and their shared reply. RenameDirRequest names a directory by parent
 * id, global id and new directory name. RenameFileRequest names a file by directory id, global id
 * and new file name. The reply's DataBean gives a success flag, an update time and an int read
 * from the "errorMsg" key.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

public class RenameFileDirResp extends BaseResp {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        @SerializedName("errorMsg")
        private int errorMsg;

        @SerializedName("success")
        private boolean success;

        @SerializedName("updateTime")
        private long updateTime;

        public int getErrorMsg() {
            return errorMsg;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class RenameDirRequest extends a_2 {
        private String dirName;
        private String globalId;
        private String parentId;

        /**
         * The parameters run container id, item id, new name; all three are Strings, so the
         * compiler cannot catch swapped arguments.
         */
        public RenameDirRequest(String parentId, String globalId, String dirName) {
            this.parentId = parentId;
            this.globalId = globalId;
            this.dirName = dirName;
        }
    }

    public static class RenameFileRequest extends a_2 {
        private String dirId;
        private String fileName;
        private String globalId;

        /**
         * Uses the same order as RenameDirRequest, with the directory id first and the new file
         * name last.
         */
        public RenameFileRequest(String dirId, String globalId, String fileName) {
            this.dirId = dirId;
            this.globalId = globalId;
            this.fileName = fileName;
        }
    }
}
