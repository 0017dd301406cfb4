package com.oplus.accountsdk.base.account;

/**
 * Told when the account centre signs the account out; cleanData is true when the user asked to
 * delete the local data too.
 */
public interface ILogoutCallback {
    void onLogout(boolean cleanData);
}
