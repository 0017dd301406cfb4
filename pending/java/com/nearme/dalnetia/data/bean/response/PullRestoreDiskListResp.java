/*
 * Maps a paged reply listing restorable cloud file entries, and pairs it with the request that
 * asks for one page and a holder that gathers results across pages. The request keeps a page index
 * that can be moved forward in place with incrementPageIndex. Each reply's data carries itemList,
 * pageSize and a "final" flag. DataList starts out marked successful and appends each page's items
 * through addDataList, with its error code and message set separately.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.util.ArrayList;
import java.util.List;

public class PullRestoreDiskListResp extends BaseResp {

    @SerializedName("data")
    private CloudRestoreListDataBean data;

    public CloudRestoreListDataBean getData() {
        return data;
    }

    public void setData(CloudRestoreListDataBean data) {
        this.data = data;
    }

    public static class PullRestoreDiskListRequest extends a_2 {
        @SerializedName("pageIndex")
        private int pageIndex;

        public PullRestoreDiskListRequest(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        /**
         * Adds one to the index in place, so the same request object can be sent again for the
         * next page: 1 becomes 2.
         */
        public void incrementPageIndex() {
            this.pageIndex++;
        }
    }

    public static class CloudRestoreListDataBean {

        @SerializedName("itemList")
        private List<CloudFileEntity> itemList;

        @SerializedName("pageSize")
        private int pageSize;

        /**
         * The JSON key "final" is a Java keyword, so the field is named isFinal and tied to the
         * key through SerializedName.
         */
        @SerializedName("final")
        private boolean isFinal;

        public List<CloudFileEntity> getItemList() {
            return itemList;
        }

        public void setItemList(List<CloudFileEntity> itemList) {
            this.itemList = itemList;
        }

        public int getPageSize() {
            return pageSize;
        }

        public boolean isFinal() {
            return isFinal;
        }

        public void setFinal(boolean aFinal) {
            isFinal = aFinal;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class DataList {
        private List<CloudFileEntity> dataList;
        private int errCode;
        private String errMsg;
        private boolean isRequestSuccessful;

        /**
         * Success is the default, so only a failure path needs to call
         * setRequestSuccessful(false).
         */
        public DataList() {
            this.isRequestSuccessful = true;
        }

        /**
         * Creates the list on first use and appends on every call, so pages add up in arrival
         * order. A null argument makes addAll throw NullPointerException.
         */
        public void addDataList(List<CloudFileEntity> list) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<>();
            }
            this.dataList.addAll(list);
        }

        public List<CloudFileEntity> getDataList() {
            return this.dataList;
        }

        public int getErrCode() {
            return this.errCode;
        }

        public String getErrMsg() {
            return this.errMsg;
        }

        /**
         * True only for error code 1000; the default code 0 gives false.
         */
        public boolean isClientError() {
            return this.errCode == 1000;
        }

        public boolean isRequestSuccessful() {
            return this.isRequestSuccessful;
        }

        /**
         * Replaces the stored reference, and later addDataList calls append into this same list,
         * so it must accept additions.
         */
        public void setDataList(List<CloudFileEntity> list) {
            this.dataList = list;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public void setRequestSuccessful(boolean requestSuccessful) {
            this.isRequestSuccessful = requestSuccessful;
        }
    }
}
