/*
 * Response wrapper whose Data reports the payment channel and the signing status: an overall sign
 * flag plus separate local and USD flags.
 */
package com.cloud.base.commonsdk.pay;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

public class PaySign extends BaseResponse {

    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner non-static class. localSigned and usdSigned have getters but no setters here.
     */
    public class Data {

        private String payChannel;
        private boolean sign;

        private boolean localSigned;

        private boolean usdSigned;

        public String getPayChannel() {
            return payChannel;
        }

        public boolean isLocalSigned() {
            return localSigned;
        }

        public boolean isSign() {
            return sign;
        }

        public boolean isUsdSigned() {
            return usdSigned;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }
    }
}
