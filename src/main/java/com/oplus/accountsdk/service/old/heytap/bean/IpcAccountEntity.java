package com.oplus.accountsdk.service.old.heytap.bean;

import androidx.annotation.Keep;

/**
 * The account as the account centre app hands it over IPC. Any field may be null or empty; a
 * signed-in account has both accountName and authToken.
 */
@Keep
public class IpcAccountEntity {
    public String accountName;
    public String authToken;
    public String country;
    public String deviceId;
}
