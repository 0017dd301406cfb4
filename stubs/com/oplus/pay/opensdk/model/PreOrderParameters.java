// Stand-in for the payment SDK's pre-order parameters (the billing host's client, not served by any registry).
package com.oplus.pay.opensdk.model;

public class PreOrderParameters {
    public String prePayToken;
    public String mCountryCode;
    public String mToken;
    public String mCurrencyName;
    public String mPackageName;
    public String mAppVersion;
    public String mChannelId;
    public String mAttach;
    public String mAutoOrderChannel;
    public String mPartnerId;
    public String acrossScreen;
    public String expandInfo;
    public String userRegisterCountry;

    @Override
    public String toString() {
        return "PreOrderParameters{prePayToken=" + prePayToken + ", channel=" + mChannelId + "}";
    }
}
