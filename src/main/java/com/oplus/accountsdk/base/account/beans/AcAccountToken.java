/*
 * Immutable holder of an account token, the device id and brand it belongs to, and optional extra
 * data as JSON text; the account clients return it inside AcApiResponse.
 */
package com.oplus.accountsdk.base.account.beans;

import androidx.annotation.Keep;

/**
 * The signed-in account's token with the device id and brand it was issued for.
 */
@Keep
public class AcAccountToken {
    private final String token;
    private final String deviceId;
    private final String brand;
    private final String extraDataJson;

    public AcAccountToken(String token, String deviceId, String brand) {
        // Leaves extraDataJson null.
        this(token, deviceId, brand, null);
    }

    public AcAccountToken(String token, String deviceId, String brand, String extraDataJson) {
        this.token = token;
        this.deviceId = deviceId;
        this.brand = brand;
        this.extraDataJson = extraDataJson;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBrand() {
        return brand;
    }

    public String getExtraDataJson() {
        return extraDataJson;
    }

    @Override
    public String toString() {
        // Prints only the brand and "***" (or null) in place of the token, and leaves out the
        // device id and extra data, so logging the object keeps the token text out of the log.
        return "AcAccountToken{token=" + (token == null ? null : "***") + ", brand='" + brand + "'}";
    }
}
