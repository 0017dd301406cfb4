// Stand-in for the payment SDK's request (the billing host's client, not served by any registry).
package com.client.platform.opensdk.pay;

public class PayRequest {
    public String mCountryCode;
    public String mCurrencyCode;
    public double mAmount;
    public String mAppVersion;
    public String mChannelId;
    public String mCurrencyName;
    public float mExchangeRatio;
    public int mType;
    public String mNotifyUrl;
    public String mPartnerId;
    public String mProductDesc;
    public String mProductName;
    public String mPackageName;
    public String mPartnerOrder;
    public String mAttach;
    public String mSource;
    public int mCount;
    public String mTagKey;
    public String mToken;
    public int mAutoRenew;
    public String creditEnable;
    public String mAutoOrderChannel;
    public String signAgreementNotifyUrl;
    public String renewalExtra;
    public String mSign;
    public long mPayId = System.nanoTime();

    @Override
    public String toString() {
        return "PayRequest{order=" + mPartnerOrder + ", amount=" + mAmount + ", product=" + mProductName + "}";
    }
}
