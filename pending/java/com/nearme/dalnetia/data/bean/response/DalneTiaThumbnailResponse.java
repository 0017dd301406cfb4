/*
 * Holds thumbnail lookup results. ThumbnailResponseRequest wraps one globalId and builds its own
 * request body. Each item in the reply's data list gives a globalId, fileId, md5 and size.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class DalneTiaThumbnailResponse extends BaseResp {
    /**
     * Public as well as exposed through the getter and setter. It stays null when the reply
     * carries no data key.
     */
    public List<ThumbnailData> data;

    public List<ThumbnailData> getData() {
        return data;
    }

    public void setData(List<ThumbnailData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every instance needs an enclosing DalneTiaThumbnailResponse to
     * be created.
     */
    public class ThumbnailData {
        public ThumbnailData() {

        }

        public String globalId;

        public String getGlobalId() {
            return globalId;
        }

        public void setGlobalId(String globalId) {
            this.globalId = globalId;
        }

        public String fileId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String md5;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /**
         * Stays 0 when the reply omits the key.
         */
        public long size;

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    // 请求类
    public static class ThumbnailResponseRequest extends BaseRequest {
        /**
         * The only id this request can carry; getContent wraps it in a one-element list.
         */
        private String globalId;
        private static final String HTTP_GLOBAL_IDS = "globalIds";
        public ThumbnailResponseRequest(String globalId) {
            this.globalId = globalId;
        }

        /**
         * Builds the JSON body by hand rather than serializing the fields, and always as a
         * one-element array. Example: globalId "g1" yields {"globalIds":["g1"]}.
         */
        public String getContent() {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"globalIds\":");
            sb.append("[");
            sb.append("\"" + globalId + "\"");
            sb.append("]");
            sb.append("}");
            return sb.toString();
        }
    }

}
