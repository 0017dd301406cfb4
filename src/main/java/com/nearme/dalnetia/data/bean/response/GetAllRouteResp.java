/*
 * Routing reply: server time, retry time, a bucket, a manufacturer name, a list of addresses, an
 * IO limit flag and two payload strings. The payload is read-only through getters.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class GetAllRouteResp extends BaseResp {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * These fields have no setters, so their values come only from Gson. Absent keys leave the
     * times 0, ioLimit false, and the strings and the list null.
     */
    public static class DataBean {
        @SerializedName("serverTime")
        private long serverTime;
        @SerializedName("retryTime")
        private long retryTime;
        @SerializedName("payloadDek")
        private String payloadDek;
        @SerializedName("payloadData")
        private String payloadData;
        @SerializedName("manufacturer")
        private String manufacturer;
        @SerializedName("bucket")
        private String bucket;
        /**
         * Can be null or empty, so check both before picking an address.
         */
        @SerializedName("address")
        private List<String> address;
        @SerializedName("ioLimit")
        private boolean ioLimit;

        public List<String> getAddress() {
            return address;
        }

        public String getBucket() {
            return bucket;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getPayloadData() {
            return payloadData;
        }

        public String getPayloadDek() {
            return payloadDek;
        }

        public long getRetryTime() {
            return retryTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public boolean isIoLimit() {
            return ioLimit;
        }
    }
}
