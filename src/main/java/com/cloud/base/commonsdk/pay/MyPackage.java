/*
 * Response wrapper that adds one Package record to the shared BaseResponse fields. The record
 * carries a name, create and expire times, quota, price, an auto flag, a pay code and channel, a
 * country and a currency.
 */
package com.cloud.base.commonsdk.pay;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

public class MyPackage extends BaseResponse {

    private Package data;


    public Package getData() {
        return data;
    }

    public void setData(Package data) {
        this.data = data;
    }

    /**
     * Inner non-static class, so each instance is tied to an enclosing MyPackage. Its countryCode,
     * currencyName and isLocal have getters but no setters here.
     */
    public class Package {
        private String name;
        private long createTime;
        private long expireTime;
        private int quota;
        /**
         * Kept as an int flag with only the raw getter getIsAuto; no boolean view of it is
         * offered.
         */
        private int isAuto;
        private int payCode;
        private int price;
        private String remark;
        private String payChannel;//支付渠道
        /**
         * Defaults to 1, so a package that never gets this field set reports isLocal() as true.
         * PayPackage.Package defaults the same field to 0.
         */
        private int isLocal = 1;

        private String countryCode;

        private int id;
        private int packageId;
        private String currencyName;

        public String getCountryCode() {
            return countryCode;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public int getId() {
            return id;
        }

        public int getIsAuto() {
            return isAuto;
        }

        /**
         * Returns the raw flag, while isLocal below turns it into a boolean that is true only for
         * exactly 1. A value of 2, for instance, gives getLocal 2 but isLocal false.
         */
        public int getLocal() {
            return isLocal;
        }

        public String getName() {
            return name;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public int getPayCode() {
            return payCode;
        }

        public int getPrice() {
            return price;
        }

        public int getQuota() {
            return quota;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isLocal() {
            return isLocal == 1;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsAuto(int isAuto) {
            this.isAuto = isAuto;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setPayCode(int payCode) {
            this.payCode = payCode;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
