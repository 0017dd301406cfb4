/*
 * Models a directory-creation call: CreateDirRequest carries the parent id and the new name, and
 * the Gson-mapped reply comes through BaseResp with a DataBean holding the result. A caller builds
 * the request, sends it, then reads getData() for success, the new item's globalId and its
 * timestamps.
 */
package com.nearme.dalnetia.data.bean.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

public class CreateDirResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Reply payload. Fields map by their SerializedName keys, so an absent key leaves success
     * false, both times 0 and the strings null.
     */
    public static class DataBean {
        @SerializedName("parentId")
        private String parentId;
        @SerializedName("success")
        private boolean success;
        @SerializedName("createTime")
        private long createTime;
        @SerializedName("updateTime")
        private long updateTime;
        @SerializedName("globalId")
        private String globalId;
        /**
         * Read as an int code, not text, despite the name.
         */
        @SerializedName("errorMsg")
        private int errorMsg;


        public long getCreateTime() {
            return createTime;
        }

        public int getErrorMsg() {
            return errorMsg;
        }

        public String getGlobalId() {
            return globalId;
        }

        public String getParentId() {
            return parentId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class CreateDirRequest extends BaseRequest {
        @SerializedName("parentId")
        private String parentId; // 特殊情况：^-1
        @SerializedName("parentIsRoot")
        private boolean parentIsRoot; // 是否是根目录：^true
        @SerializedName("dirName")
        private String dirName;
        /**
         * parentIsRoot is derived here, not passed in, so the two fields cannot disagree.
         * TextUtils.equals accepts a null parentId and gives false. Example: ("-1", "Photos") sets
         * parentIsRoot true, and ("abc", "Photos") sets it false.
         */
        public CreateDirRequest(String parentId, String dirName) {
            this.parentId = parentId;
            // 如果是-1就说明是根目录
            this.parentIsRoot = TextUtils.equals(parentId, "-1");
            this.dirName = dirName;
        }
    }
}
