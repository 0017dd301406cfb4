package com.oplus.accountsdk.base.account;

/**
 * Receives one result of an account SDK call.
 */
public interface ResultCallback<T> {
    void call(T result);
}
