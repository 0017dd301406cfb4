/*
 * Has the same paging shape as the directory walk, but lists files. CreateRequest sends
 * dirId/offset pairs with a user id. Each reply entry names its currentRoot, a nextOffset and the
 * files found, each with id, name, MD5, size, bucket and type. DataList is filled only through
 * addTransEntity and keeps CloudFileTransEntity objects in the order added, alongside an error
 * code and message.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileInfoResp extends BaseResp {
    @SerializedName("data")
    private List<DownloadFileResp> data;

    public List<DownloadFileResp> getData() {
        return data;
    }

    public void setData(List<DownloadFileResp> data) {
        this.data = data;
    }

    public static class CreateRequest extends BaseRequest {
        private String userId;
        /**
         * Holds file-request entries despite its name. It has no SerializedName, so Gson writes it
         * under the field name dirs.
         */
        private List<DownloadFileReqVO>  dirs;

        /**
         * Same argument order as the directory request: the list first, the user id second.
         */
        public CreateRequest(List<DownloadFileReqVO> dirs, String userId) {
            this.userId = userId;
            this.dirs = dirs;
        }

        public String getUseId() {
            return userId;
        }

        public List<DownloadFileReqVO> getReqBean() {
            return dirs;
        }
    }

    public static class DownloadFileReqVO {
        @SerializedName("dirId")
        private String dirId;
        @SerializedName("offset")
        private long offset;

        public DownloadFileReqVO(String dirId, long offset) {
            this.dirId = dirId;
            this.offset = offset;
        }

        public String getDirId() {
            return dirId;
        }
    }

    public static class DownloadFileResp {
        @SerializedName("currentRoot")
        private String currentRoot;
        @SerializedName("nextOffset")
        private long nextOffset;
        /**
         * Mapped from the key files; null when the reply omits it, so check before iterating.
         */
        @SerializedName("files")
        private List<DownloadFileRespVO> files;

        public String getCurrentRoot() {
            return currentRoot;
        }

        public long getNextOffset() {
            return nextOffset;
        }

        public List<DownloadFileRespVO> getFiles() {
            return  files;
        }
    }

    public static class DownloadFileRespVO {
        @SerializedName("fileId")
        private String fileId;
        @SerializedName("name")
        private String name;
        @SerializedName("fileMD5")
        private String fileMD5;
        @SerializedName("size")
        private long size;
        @SerializedName("bucket")
        private String bucket;
        /**
         * A boxed Integer, unlike size. A missing key stays null rather than 0, so check
         * getFileType() for null before unboxing it into an int.
         */
        @SerializedName("fileType")
        private Integer fileType;

        public String getFileId() {
            return fileId;
        }

        public String getName() {
            return name;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public long getSize() {
            return size;
        }

        public String getBucket() {
            return bucket;
        }

        public Integer getFileType() {
            return fileType;
        }
    }

    public static class DataList {
        private int errCode;
        private String errMsg;
        /**
         * Starts empty, never null. getTransEntities hands out this same list, so changes the
         * caller makes show up here.
         */
        private ArrayList<CloudFileTransEntity> transEntities = new ArrayList<>();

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

        public ArrayList<CloudFileTransEntity> getTransEntities() {
            return transEntities;
        }

        /**
         * Appends without checking for duplicates; adding the same entity twice keeps both.
         */
        public void addTransEntity(CloudFileTransEntity transEntity) {
            this.transEntities.add(transEntity);
        }
    }


}
