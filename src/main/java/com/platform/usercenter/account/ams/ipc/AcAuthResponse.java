package com.platform.usercenter.account.ams.ipc;

import androidx.annotation.Keep;

/**
 * The account centre's answer to an auth request: the id token and the user's region.
 */
@Keep
public class AcAuthResponse {
    private String idToken;
    private String userRegion;

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getUserRegion() {
        return userRegion;
    }
}
