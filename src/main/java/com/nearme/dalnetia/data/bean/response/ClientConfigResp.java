/*
 * Reply carrying client limits: batch sizes for delete, favorite, recovery, forced delete and
 * shift operations, plus a refresh interval.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.base.BaseResp;

public class ClientConfigResp extends BaseResp {
    @SerializedName("data")
    private ClientConfig data;

    public ClientConfig getData() {
        return data;
    }

    /**
     * Every field is a primitive, so any key the server omits reads as 0. A caller using one of
     * these as a batch length gets 0 in that case.
     */
    public static class ClientConfig {
        @SerializedName("batchDeleteSize")
        private int batchDeleteSize;
        /**
         * Public with no getter, unlike the other sizes, so it is read as a field directly.
         */
        @SerializedName("batchFavoriteSize")
        public int batchFavoriteSize;
        @SerializedName("requestRefreshInterval")
        private long requestRefreshInterval;
        @SerializedName("batchRecoverySize")
        private int batchRecoverySize;
        @SerializedName("batchForceDeleteSize")
        private int batchForceDeleteSize;
        @SerializedName("batchShiftSize")
        private int batchShiftSize;

        public int getBatchDeleteSize() {
            return batchDeleteSize;
        }

        public int getBatchForceDeleteSize() {
            return batchForceDeleteSize;
        }

        public int getBatchRecoverySize() {
            return batchRecoverySize;
        }

        public int getBatchShiftSize() {
            return batchShiftSize;
        }

        public long getRequestRefreshInterval() {
            return requestRefreshInterval;
        }
    }
}
