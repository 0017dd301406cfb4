/*
 * Handles paged listing of a folder. PullDiskListRequest carries the parent id, a page index, the
 * direction flag inquiryIsDir and an offset. Each reply carries a page of CloudFileEntity items, a
 * Page holding the values for the next call, and final once the list is complete. The setters and
 * incrementPageIndex let one request object be advanced from page to page: copy in
 * Page.getNextOffset and isNextInquiryIsDir. DataList gathers the items of all pages plus an error
 * code, a message and a success flag.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.util.ArrayList;
import java.util.List;

public class PullDiskListResp extends BaseResp {
    @SerializedName("data")
    private CloudListDataBean data;

    public CloudListDataBean getData() {
        return data;
    }

    public void setData(CloudListDataBean data) {
        this.data = data;
    }

    public static class CloudListDataBean {
        @SerializedName("page") // 分页数据
        private Page page;
        @SerializedName("final")
        private boolean isFinal;  // 是否获取到全部列表
        public static class Page {
            @SerializedName("nextOffset") // 滚动查询偏移量
            private long nextOffset;
            @SerializedName("nextInquiryIsDir") // 下一页请求的inquiryIsDir方向
            private boolean nextInquiryIsDir;
            @SerializedName("pageSize") // 每页的数据量
            private int pageSize;

            public long getNextOffset() {
                return nextOffset;
            }

            public boolean isNextInquiryIsDir() {
                return nextInquiryIsDir;
            }
        }

        @SerializedName("itemList")
        private List<CloudFileEntity> itemList;

        public boolean isFinal() {
            return isFinal;
        }

        public void setFinal(boolean aFinal) {
            isFinal = aFinal;
        }

        public List<CloudFileEntity> getItemList() {
            return itemList;
        }

        public Page getPage() {
            return page;
        }
    }

    public static class PullDiskListRequest extends BaseRequest {
        @SerializedName("parentId")
        private String parentId;
        @SerializedName("pageIndex")
        private int pageIndex;
        @SerializedName("inquiryIsDir")
        private boolean inquiryIsDir;
        @SerializedName("offset")
        private long offset;

        /**
         * Example: a request built with pageIndex 0 reads 1 after one call and 2 after two.
         */
        public void incrementPageIndex() {
            this.pageIndex = pageIndex + 1;
        }

        public void setInquiryIsDir(boolean inquiryIsDir) {
            this.inquiryIsDir = inquiryIsDir;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public PullDiskListRequest(String parentId, int pageIndex, boolean inquiryIsDir, long offset) {
            this.parentId = parentId;
            this.pageIndex = pageIndex;
            this.inquiryIsDir = inquiryIsDir;
            this.offset = offset;
        }
    }

    public static class DataList {
        private int errCode;  // 1000-客户端错误
        private String errMsg;
        private List<CloudFileEntity> dataList;
        /**
         * Starts true, so a DataList reports success until setRealSuccess(false) is called.
         */
        private boolean isRealSuccess = true;

        public DataList() {
        }

        /**
         * Creates the list on first use, then appends in page order. Example: adding 20 items and
         * then 15 gives 35, in that order.
         */
        public void addDataList(List<CloudFileEntity> itemList) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.addAll(itemList);
        }

        public int getErrCode() {
            return errCode;
        }

        public boolean isClientError() {
            return errCode == 1000;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public boolean isRealSuccess() {
            return isRealSuccess;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public void setRealSuccess(boolean realSuccess) {
            isRealSuccess = realSuccess;
        }

        /**
         * Null until the first addDataList or setDataList call.
         */
        public List<CloudFileEntity> getDataList() {
            return dataList;
        }

        /**
         * Behaves in one of two ways. If a list already exists, it clears that list and copies the
         * new items in, keeping the same list object so anyone holding it sees the new contents.
         * If there is no list yet, it adopts the caller's list itself, so later addDataList calls
         * also change the caller's list.
         */
        public void setDataList(List<CloudFileEntity> dataList) {
            if (this.dataList != null) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            } else {
                this.dataList = dataList;
            }
        }
    }
}
