/*
 * Stateless client that refuses everything: each read and refresh returns ERROR_NOT_AUTH with null
 * data, isLogin is false, and both login forms answer the callback the same way.
 */
package com.oplus.accountsdk.service.account.clients;

import android.content.Context;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import client.AcAccountClient;

/**
 * Client for a guest user of the device: never signed in, and signing in is refused.
 */
public class AcGuestClient implements AcAccountClient {
    @Override
    public AcApiResponse<AcAccountInfo> getAccountInfo() {
        // Same answer as every other read here, whatever the device state.
        return new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        return new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
    }

    @Override
    public AcApiResponse<AcAccountToken> getV1Token() {
        return new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
    }

    /**
     * Always false, since no state is kept that could change it.
     */
    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void login(Context context, ResultCallback<AcApiResponse<String>> callback) {
        // The callback runs at once on the caller's thread, before login returns, and the context
        // is not used.
        callback.call(new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null));
    }

    @Override
    public void login(Context context, AcLoginParam param, ResultCallback<AcApiResponse<String>> callback) {
        // Same refusal, and param is ignored.
        callback.call(new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null));
    }

    @Override
    public AcApiResponse<String> refresh() {
        return new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
    }
}
