/*
 * Payment-result reply whose data object carries a single result string.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

import android.text.TextUtils;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

public class PayResultResponse extends BaseResponse {
    public PayResult data;

    public class PayResult {
        public String payResult;

        /**
         * A null or empty result is false. Otherwise the value is trimmed and compared without
         * case, so " OK " and "Ok" both count as success.
         */
        public boolean isSuccess() {
            if (TextUtils.isEmpty(payResult)) {
                return false;
            } else {
                return payResult.trim().equalsIgnoreCase("ok");
            }
        }

    }
}
