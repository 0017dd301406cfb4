/*
 * Maps a paged walk of directories. CreateRequest sends dirId/offset pairs with a user id. For
 * each root, the reply gives its children as globalId/path pairs plus a nextOffset, which can be
 * fed into a new DownloadDirReqVO to get the next page. DataList is a client-side accumulator: it
 * merges those pairs into one globalId-to-path map and holds an error code and message.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

import java.util.HashMap;
import java.util.List;

public class DownloadDirInfoResp extends BaseResp {
    @SerializedName("data")
    private List<DownloadDirResp> data;

    public List<DownloadDirResp> getData() {
        return data;
    }

    public void setData(List<DownloadDirResp> data) {
        this.data = data;
    }

    public static class CreateRequest extends BaseRequest {
        private String userId;
        private List<DownloadDirReqVO>  dirs;

        /**
         * The argument order is the list first and the user id second, the reverse of the field
         * order.
         */
        public CreateRequest(List<DownloadDirReqVO> dirs, String userId) {
            this.userId = userId;
            this.dirs = dirs;
        }

        public String getUseId() {
            return userId;
        }

        public List<DownloadDirReqVO> getReqBean() {
            return dirs;
        }
    }

    // 目录id和偏移量
    public static class DownloadDirReqVO {
       @SerializedName("dirId")
       private String dirId;
       @SerializedName("offset")
       private long offset;

        public DownloadDirReqVO(String dirId, long offset) {
            this.dirId = dirId;
            this.offset = offset;
        }

        public String getDirId() {
            return dirId;
        }
    }

    /**
     * Not a Gson-mapped type: nothing here has SerializedName. idAndPath starts empty rather than
     * null, so getIdAndPath never returns null.
     */
    public static class DataList {
        private int errCode;
        private String errMsg;
        private HashMap<String, String> idAndPath = new HashMap<>();

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        /**
         * Returns the live map, not a copy, so changes made by the caller alter this DataList.
         */
        public HashMap<String, String> getIdAndPath() {
            return idAndPath;
        }

        /**
         * Keyed by globalId, so a second add for the same id replaces the earlier path. Example:
         * addInfos("g1", "/a") then addInfos("g1", "/b") leaves g1 mapped to "/b".
         */
        public void addInfos(String globalId, String path) {
            idAndPath.put(globalId, path);
        }
    }

    public static class DownloadDirResp {
        @SerializedName("currentRoot")
        private String currentRoot;
        @SerializedName("nextOffset")
        private long nextOffset;
        @SerializedName("children")
        private List<DownloadDirVO> downloadDirVOList;

        public String getCurrentRoot() {
            return currentRoot;
        }

        /**
         * The offset to send in the next DownloadDirReqVO for this currentRoot; 0 when the key is
         * missing.
         */
        public long getNextOffset() {
            return nextOffset;
        }

        public List<DownloadDirVO> getDownloadDirVOList() {
            return downloadDirVOList;
        }
    }

    public static class DownloadDirVO {
        @SerializedName("globalId")
        private String globalId;
        @SerializedName("path")
        private String path;

        public String getGlobalId() {
            return globalId;
        }

        public String getPath() {
            return path;
        }
    }

}
