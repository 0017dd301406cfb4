/*
 * Immutable verify request filled in through Builder; AcCenterVerifyAgent reads the app id, user
 * token and business id from it.
 */
package com.oplus.accountsdk.base.sdk.verifysystembasic.data;

import androidx.annotation.Keep;

/**
 * One verify request: the app's id, key and secret, the business it is for, the operation and
 * the user's token.
 */
@Keep
public class VerifyParam {
    private final String appI;
    private final String bizk;
    private final String bizs;
    private final String operateType;
    private final String userToken;
    private final String businessId;

    /**
     * Copies the builder's values, so changing the builder afterwards does not change this param.
     */
    private VerifyParam(Builder builder) {
        appI = builder.appI;
        bizk = builder.bizk;
        bizs = builder.bizs;
        operateType = builder.operateType;
        userToken = builder.userToken;
        businessId = builder.businessId;
    }

    public String getAppI() {
        return appI;
    }

    /** The app's business key. */
    public String getMk() {
        return bizk;
    }

    /**
     * AcCenterVerifyAgent also copies this into the verify result before the call.
     */
    public String getBusinessId() {
        return businessId;
    }

    /**
     * Sent to the account centre under the "authToken" extra.
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * Each setter overwrites its field and returns the builder for chaining; a setter called twice
     * keeps the last value.
     */
    public static class Builder {
        private String appI;
        private String bizk;
        private String bizs;
        private String operateType;
        private String userToken;
        private String businessId;

        public Builder appI(String appI) {
            this.appI = appI;
            return this;
        }

        public Builder bizk(String bizk) {
            this.bizk = bizk;
            return this;
        }

        public Builder bizs(String bizs) {
            this.bizs = bizs;
            return this;
        }

        public Builder operateType(String operateType) {
            this.operateType = operateType;
            return this;
        }

        public Builder userToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public Builder businessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        /**
         * Does no checks: any field not set stays null and reaches the account centre as a null
         * extra or arg.
         */
        public VerifyParam create() {
            return new VerifyParam(this);
        }
    }
}
