package com.cloud.base.commonsdk.protocol.albumscene;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

/**
 * Boxed Integer fields stay null when a member is absent and do not default to 0.
 */
public class OrderBackResponse extends BaseResponse {
    public OrderResult data; // 我们的订单信息

    public class OrderResult {
        /**
         * String id, String countryCode, String currencyName, Integer orderId, Integer price, Integer payType, String sign,
         * String creditEnable, String renewalExtra, Integer type, String notifyUrl, String signAgreementNotifyUrl,
         * String appPackage
         *
         */
        public String countryCode;
        public String currencyName;
        public Integer orderId;
        public Integer price;
        public Integer payType;
        public String sign;
        public String creditEnable;
        public String renewalExtra;
        public Integer type;
        public String notifyUrl;
        public String signAgreementNotifyUrl;
        public String appPackage;

        /**
         * partnerId and id are not in the list above but are read from the response the same way.
         */
        public String partnerId;


        public String id; // 订单id
    }

}
