/*
 * Routes every account call from the SDK to one of several account clients chosen on each call
 * from the current device and account state. The constructor builds the old-sell and guest clients
 * up front. getClient picks a client in a fixed priority order and may lazily build and cache an
 * op-agent client. Each public method asks getClient for a client, forwards the call and turns a
 * null client or any thrown Throwable into an error response, so callers get a response object or
 * callback instead of an exception.
 */
package com.oplus.accountsdk.service.account.clients;

import android.content.Context;

import com.oplus.accountsdk.base.account.AcAccountManager;
import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.account.config.AccountConfigManager;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.OverseaUtil;
import com.oplus.accountsdk.service.common.util.BinderManager;
import com.oplus.accountsdk.service.common.util.ServiceCommonUtil;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import client.AcAccountClient;

public class AcClientWrapper implements AcAccountClient {
    private static final String TAG = "AcClientWrapper";
    private final Context mContext;
    private final String appI;
    private AcAccountClient mOldSellAccountClient;
    private AcAccountClient mInnerAccountClient;
    /**
     * Guest client, built once in the constructor and returned whenever the account manager
     * reports guest mode.
     */
    private volatile AcAccountClient mGuestClient;
    /**
     * Starts null and is set only after an op-agent client passes its isSupport probe, so later
     * calls reuse it without probing again.
     */
    private AcAccountClient mOpAccountClient;

    public AcClientWrapper(String appId, Context context) {
        this.appI = appId;
        this.mContext = context;
        mOldSellAccountClient = new AcOldSellAccountClient(appId, context);
        // No AcInnerAccountClient here (its auth and token network layer is missing), so none is made.
        mInnerAccountClient = null;
        mGuestClient = new AcGuestClient();
    }

    // Picks the client matching the current account environment; null when the op agent cannot be used.
    private AcAccountClient getClient() {
        // The checks run in priority order: guest mode wins over every other state, then old-sell
        // mode, then the inner account, then the op agent, then the V1 fallback.
        if (AcAccountManager.isGuest()) {
            return mGuestClient;
        }
        // Old-sell mode applies only when the device does not also support the new account; if it
        // does, selection continues with the later checks.
        if (OverseaUtil.isOldSellMode() && !ServiceCommonUtil.supportsNewAccount(mContext)) {
            return mOldSellAccountClient;
        }
        if (BinderManager.getInstance().isInnerAccountAvailable(mContext)) {
            return mInnerAccountClient;
        }

        // A client that failed its probe is never stored, so each call that reaches the block
        // below builds and probes a fresh one.
        if (mOpAccountClient != null) {
            AcLogUtil.i(TAG, "has init oplus_auth sdk");
            return mOpAccountClient;
        }

        if (OverseaUtil.isOpDevice(mContext)  && ServiceCommonUtil.isOpAccountInstalled(mContext) && !OverseaUtil.isOpAgentDisabled(mContext)) {
            AcLogUtil.i(TAG, "try to init opAgent");
            // A missing config counts as not HeyTap, so the client is built with true; a config
            // with isOpHeytap true gives false.
            boolean isHeyTapId = AccountConfigManager.getConfig(appI) != null && AccountConfigManager.getConfig(appI).isOpHeytap();
            AbstractAcOldBaseAccountClient client = new AcOldOpAccountClient(appI, mContext, !isHeyTapId);
            // Only a successful isSupport response lets the client be used and cached; otherwise
            // the caller gets null.
            boolean supportOpId = client.isSupport().isSuccess();
            if (!supportOpId) {
                return null;
            }
            mOpAccountClient = client;
            return client;
        }
        // Reached when no branch above matched, such as a non-op device or a disabled op agent;
        // the instance comes from AcV1AccountClient.get.
        return AcV1AccountClient.get(mContext);
    }


    @Override
    public AcApiResponse<AcAccountInfo> getAccountInfo() {
        try {
            AcAccountClient client = getClient();
            if (client == null) {
                // A null client becomes ERROR_GET_OP_AGENT_ERROR, whichever branch of getClient
                // produced it.
                return new AcApiResponse<>(ResponseEnum.ERROR_GET_OP_AGENT_ERROR, null);
            }
            return client.getAccountInfo();
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "getAccountInfo fail: " , e);
            return new AcApiResponse<>(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.getCode(), e.getMessage(), null);
        }
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        try {
            AcAccountClient client = getClient();
            if (client == null) {
                return new AcApiResponse<>(ResponseEnum.ERROR_GET_OP_AGENT_ERROR, null);
            }
            return client.getAccountToken();
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "getAccountToken fail: " , e);
            return new AcApiResponse<>(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.getCode(), e.getMessage(), null);
        }
    }

    @Override
    public AcApiResponse<AcAccountToken> getV1Token() {
        try {
            AcAccountClient client = getClient();
            if (client == null) {
                return new AcApiResponse<>(ResponseEnum.ERROR_GET_OP_AGENT_ERROR, null);
            }
            return client.getV1Token();
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "getV1Token fail: " , e);
            return new AcApiResponse<>(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.getCode(), e.getMessage(), null);
        }
    }

    @Override
    public boolean isLogin() {
        try {
            AcAccountClient client = getClient();
            // A null client counts as logged out, and any failure also yields false.
            return client != null && client.isLogin();
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "isLogin fail: " , e);
            return false;
        }
    }

    @Override
    public void login(Context context, ResultCallback<AcApiResponse<String>> callback) {
        try {
            AcAccountClient client = getClient();
            if (client == null) {
                // The failure result goes to the callback on the calling thread, and the method
                // then returns without reaching the client.
                callback.call(new AcApiResponse<>(ResponseEnum.ERROR_GET_OP_AGENT_ERROR, null));
                return;
            }
            client.login(context, callback);
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "login fail:", e);
            // Failures reach the caller only through the callback, so the callback must not be
            // null.
            callback.call(new AcApiResponse<>(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.getCode(), e.getMessage(),
                    null));
        }
    }

    @Override
    public AcApiResponse<String> refresh() {
        try {
            AcAccountClient client = getClient();
            if (client == null) {
                return new AcApiResponse<>(ResponseEnum.ERROR_GET_OP_AGENT_ERROR, null);
            }
            return client.refresh();
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "refresh fail: " , e);
            return new AcApiResponse<>(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.getCode(), e.getMessage(),
                    null);
        }
    }

    @Override
    public void login(Context context, AcLoginParam param, ResultCallback<AcApiResponse<String>> callback) {
        try {
            AcAccountClient client = getClient();
            if (client == null) {
                callback.call(new AcApiResponse<>(ResponseEnum.ERROR_GET_OP_AGENT_ERROR, null));
                return;
            }
            client.login(context, param, callback);
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "login fail: " , e);
            callback.call(new AcApiResponse<>(ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.getCode(), e.getMessage(),
                    null));
        }
    }
}
