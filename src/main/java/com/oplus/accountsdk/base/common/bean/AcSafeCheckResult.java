/*
 * Plain result holder for a safety check: a success flag, a device token and an error message.
 * Until set, the flag is false and both strings are null; @Keep stops code shrinking from
 * stripping or renaming its members.
 */
package com.oplus.accountsdk.base.common.bean;

import androidx.annotation.Keep;

@Keep
public class AcSafeCheckResult {
    private boolean isSuccess;
    private String deviceToken;
    private String errorMsg;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
