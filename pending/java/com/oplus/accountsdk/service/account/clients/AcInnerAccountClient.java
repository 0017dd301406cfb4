/*
 * Runs the account operations for the app identified by appI. Each public call creates a trace id,
 * reports a start event to AcIdTraceManager, checks the calling thread and login state, then
 * either answers from the local auth or account-info cache or calls AuthApi, RefreshV2TokenRepo,
 * RefreshV1Api or GetProfileApi, and reports an end event with the outcome. innerIsLogin is shared
 * by most paths and can clear the shared auth cache as a side effect. The blocking methods return
 * ERROR_RUN_IN_MAIN_THREAD on the main thread, and when the login status flag or package support
 * rules out the newer flow, work is handed to AcV1AccountClient.
 */
package com.oplus.accountsdk.service.account.clients;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcAccountToken;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.account.config.AcAccountConfig;
import com.oplus.accountsdk.base.account.config.AccountConfigManager;
import com.oplus.accountsdk.base.account.trace.AcBaseTraceHelper;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import app.account2.AccountManager;
import com.oplus.accountsdk.service.account.CancelChecker;
import com.oplus.accountsdk.service.account.ReflectionUtils;
import com.oplus.accountsdk.service.account.TraceParams;
import com.oplus.accountsdk.service.account.V1TraceParams;
import com.oplus.accountsdk.service.account.trace.AcIdTraceManager;
import com.oplus.accountsdk.service.common.constants.AcConstants;
import com.oplus.accountsdk.service.common.util.AcPackageUtil;
import com.oplus.accountsdk.service.common.util.AcStateUtils;
import com.oplus.accountsdk.service.common.util.AcTokenUtils;
import com.oplus.accountsdk.service.common.util.LocalCacheUtils;
import com.oplus.accountsdk.service.common.util.LoginEventBus;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.AcAuthResponse;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.lang.ref.WeakReference;

import account.api.AuthApi;
import account.api.GetProfileApi;
import api.RefreshV1Api;
import repo.RefreshV2TokenRepo;

public class AcInnerAccountClient extends AcBaseAccountClient {

    private static final String TAG = "AcInnerClient";

    /**
     * Identifies the calling app. It is used to create trace ids, to look up AcAccountConfig
     * (which supplies the appI and appK sent to the APIs) and as the key for the auth cache.
     */
    private final String appI;

    public AcInnerAccountClient(String appI, Context context) {
        super(context);
        this.appI = appI;
    }

    /**
     * Each instance owns its own API helpers. mAuthApi also supplies the server time base that
     * getAccountToken uses to judge token expiry.
     */
    private volatile AuthApi mAuthApi = new AuthApi();
    private volatile RefreshV2TokenRepo mRefreshV2TokenRepo = new RefreshV2TokenRepo();
    private volatile GetProfileApi mGetProfileApi = new GetProfileApi();
    private volatile RefreshV1Api mRefreshV1Api = new RefreshV1Api();

    /**
     * Gets the result from the login status flag. For status 2 it clears the auth cache and
     * returns false. For status 1 it clears the cache only if the account changed, then returns
     * true. Any other value defers to AcV1AccountClient.isLogin. Callers that read the auth cache
     * later depend on these clears.
     */
    private boolean innerIsLogin(String traceId) {
        // 登录状态：2 已登出，1 已登录，其他走旧的判断
        if (AcStateUtils.getLoginStatus(mContext) == 2) {
            AcLogUtil.i(TAG, "isLogin， ac logout, clear", traceId);
            // Clearing here means any later cache read after a logout finds nothing, so no token
            // from the logged-out session is handed out.
            LocalCacheUtils.clearAuthCache(this.mContext);
            return false;
        } else if (AcStateUtils.getLoginStatus(mContext) == 1) {
            AcLogUtil.i(TAG, "isLogin， ac login", traceId);
            // Without this clear, tokens cached for the previous account would still be returned
            // for the new one.
            if (AcStateUtils.isAccountChanged(mContext)) {
                AcLogUtil.i(TAG, "account change clear auth cache");
                LocalCacheUtils.clearAuthCache(mContext);
            }
            return true;
        } else {
            AcLogUtil.i(TAG, "isLogin, default old isLogin", traceId);
            // The trace id is not passed on to the V1 client, so its check is not tied to this
            // trace.
            return AcV1AccountClient.get(mContext).isLogin();
        }
    }

    @Override
    public boolean isLogin() {
        // A new trace id is made per call, so every start and end event of one call share it.
        String traceId = AcBaseTraceHelper.createTraceId(appI);
        AcLogUtil.i(TAG, "start isLogin by " + appI, traceId);
        return innerIsLogin(traceId);
    }

    @Override
    public void login(Context context, ResultCallback<AcApiResponse<String>> resultCallback) {
        AcLogUtil.i(TAG, "common login");
        // A null param is forwarded only on the RefreshV1Api path. The AuthApi request passes null
        // whatever param is.
        login(context, null, resultCallback);
    }

    @Override
    public void login(Context context, AcLoginParam param, final ResultCallback<AcApiResponse<String>> callback) {
        final String traceId = AcBaseTraceHelper.createTraceId(appI);
        AcLogUtil.i(TAG, "loginWithParam request == " + param + " requested by " + appI, traceId);

        // The start event records the login status at call time and the param serialized to JSON.
        AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                AccountManager.startParams(AcStateUtils.getLoginStatus(mContext) + "", AppInfoSerializer.toJson(param)));

        AcLogUtil.i(TAG, "loginWithParam request == " + param, traceId);
        AcAccountConfig config = AccountConfigManager.getConfig(appI);
        // Both flags are read once so that the end report records the same values that chose the
        // path below.
        final boolean useAppContext = AcStateUtils.supportsActivityLogin(mContext);
        final boolean useRefreshV1 = AcStateUtils.isRefreshV1Supported(mContext);
        // Forwards only code and msg to the caller and drops any data. The caller's callback runs
        // first, then the end event is reported with the login status read at that moment.
        ResultCallback<AcApiResponse<String>> callbackWrap = new ResultCallback<AcApiResponse<String>>() {
            @Override
            public void call(AcApiResponse<String> result) {
                callback.call(new AcApiResponse<String>(result.getCode(), result.getMsg(), null));
                AcLogUtil.i(TAG, "login result = " + result.isSuccess() + ", code = " + result.getCode() + ", msg = " + result.getMsg());
                String resultId = result.isSuccess() ? "success" : "fail";
                AcIdTraceManager.getInstance(mContext).reportEnd(appI, traceId,
                        AccountManager.endParams(AcStateUtils.getLoginStatus(mContext) + "", useAppContext + "", useRefreshV1 + "",
                                resultId, result.getCode() + "", result.getMsg()));
            }
        };
        // When already logged in, login becomes a refresh through RefreshV1Api if supported,
        // otherwise the V1 client's own login.
        if (innerIsLogin(traceId)) {
            if (useRefreshV1) {
                // The caller's context is held only weakly by the request. Login passes true for
                // this flag, where the silent paths below pass false.
                mRefreshV1Api.refresh(mContext, new WeakReference<>(context), true,
                        config != null ? config.getAppI() : "",
                        config != null ? config.getAppK() : "",
                        traceId, param, AcConstants.RequestApiType.AC_LOGIN, callbackWrap);
            } else {
                AcV1AccountClient.get(mContext).login(context, callbackWrap);
            }
        } else {
            // Without auth support the V1 client handles the login, and the newer flow is skipped
            // by the return.
            if (!AcPackageUtil.isAuthSupported(mContext)) {
                AcV1AccountClient.get(mContext).login(context, callbackWrap);
                return;
            }
            // When activity login is not supported, the application context is used instead of the
            // caller's context.
            if (!useAppContext) {
                context = context.getApplicationContext();
            }
            if (!useAppContext) {
                // The wrapper must be registered before requestAuth runs. In this mode the AuthApi
                // callback posts to the bus under this key instead of calling the wrapper
                // directly, so the result reaches the caller only through this registration.
                LoginEventBus.getInstance().register("REQUEST_AUTH_SIGN_IN", callbackWrap, traceId);
            }
            mAuthApi.requestAuth(mContext, new WeakReference<>(context),
                    traceId,
                    config != null ? config.getAppI() : "",
                    config != null ? config.getAppK() : "",
                    true,
                    null, AcConstants.RequestApiType.AC_LOGIN, rspResult -> {
                        // The auth response is reduced to code and msg, so no token data reaches
                        // the login caller.
                        AcApiResponse<String> tmpResult = new AcApiResponse<>(rspResult.getCode(), rspResult.getMsg(), null);
                        if (!useAppContext) {
                            LoginEventBus.getInstance().post("REQUEST_AUTH_SIGN_IN", tmpResult);
                        } else {
                            callbackWrap.call(tmpResult);
                        }
                        AcLogUtil.i(TAG, "login response" + tmpResult.getCode() + ", appI: " + appI, traceId);
                    });
        }
    }

    /**
     * 已登录时静默重新授权，返回结果只带 code 和 msg
     */
    @Override
    public AcApiResponse<String> refresh() {
        String traceId = AcBaseTraceHelper.createTraceId(appI);
        AcLogUtil.i(TAG, "start refresh by " + appI, traceId);
        AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                ReflectionUtils.startParams(AcStateUtils.getLoginStatus(mContext) + ""));
        // The start event is already reported, so a call rejected here still produces a matching
        // end event with code ERROR_RUN_IN_MAIN_THREAD.
        if (ExecutorHelper.getInstance().isMainThread()) {
            AcApiResponse<String> response = new AcApiResponse<>(ResponseEnum.ERROR_RUN_IN_MAIN_THREAD, null);
            AcIdTraceManager.getInstance(mContext).reportEnd(appI, traceId,
                    ReflectionUtils.endParams(AcStateUtils.getLoginStatus(mContext) + "", "fail",
                            response.getCode() + "", response.getMsg()));
            AcLogUtil.e(TAG, "refresh error: main thread", traceId);
            return response;
        }
        // innerIsLogin may clear the auth cache here as well as decide the result.
        if (!innerIsLogin(traceId)) {
            //没登录不需要刷新
            AcApiResponse<String> response = new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
            AcIdTraceManager.getInstance(mContext).reportEnd(appI, traceId,
                    ReflectionUtils.endParams(AcStateUtils.getLoginStatus(mContext) + "", "fail",
                            response.getCode() + "", response.getMsg()));
            AcLogUtil.i(TAG, "refresh but not login", traceId);
            return response;
        }
        // Silent auth is tagged AC_REFRESH. Its token is dropped at the return, and only code and
        // msg go back.
        AcApiResponse<AcAccountToken> response = requestSilentAuth(traceId, AcConstants.RequestApiType.AC_REFRESH);
        String resultId = response.isSuccess() ? "success" : "fail";
        AcIdTraceManager.getInstance(mContext).reportEnd(appI, traceId,
                ReflectionUtils.endParams(AcStateUtils.getLoginStatus(mContext) + "", resultId,
                        response.getCode() + "", response.getMsg()));
        AcLogUtil.i(TAG, "refresh finish, code = " + response.getCode() + ", msg = " + response.getMsg(), traceId);
        return new AcApiResponse<>(response.getCode(), response.getMsg(), null);
    }

    /**
     * Decides in this order. Main thread is rejected. Logged in with no cache runs silent auth.
     * Logged out with a cache clears it and returns ERROR_NOT_AUTH. No cache returns
     * ERROR_NOT_AUTH. An account change clears the cache and runs silent auth. Bad timing data
     * returns the cache as is. Zero expiry times trigger a refresh. Otherwise the current time is
     * compared with the refresh window first, then the access window. If neither window is
     * reached, the cached token is returned.
     */
    @Override
    @WorkerThread
    public AcApiResponse<AcAccountToken> getAccountToken() {
        final String traceId = AcBaseTraceHelper.createTraceId(appI);
        AcLogUtil.i(TAG, "start getAccountToken by " + appI, traceId);

        AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                CancelChecker.startParams(AcStateUtils.getLoginStatus(mContext) + ""));

        if (ExecutorHelper.getInstance().isMainThread()) {
            AcApiResponse<AcAccountToken> rspResult = new AcApiResponse<>(ResponseEnum.ERROR_RUN_IN_MAIN_THREAD, null);
            AcLogUtil.e(TAG, "getAccountToken error: main thread", traceId);
            reportGetTokenExit(rspResult, false, false, traceId);
            return rspResult;
        }
        // These values are read before innerIsLogin runs below. The end reports and the
        // account-change branch use these snapshots.
        final boolean accountChanged = AcStateUtils.isAccountChanged(mContext);
        final int loginStatus = AcStateUtils.getLoginStatus(mContext);
        final AcAuthResponse cacheAuthResponse = LocalCacheUtils.getAuthCache(mContext, appI);
        AcLogUtil.i(TAG, "getAccountTokenInner cache " + AppInfoSerializer.toJson(cacheAuthResponse) + ", appI: " + appI,
                AcLogUtil.enableDebug());
        AcLogUtil.i(TAG, "loginStatus " + loginStatus + ", has cache? " + (cacheAuthResponse != null), traceId);

        // innerIsLogin may be called twice here, and each call re-reads the login status flag.
        if (innerIsLogin(traceId) && cacheAuthResponse == null) {
            // 当前处于登录状态但是没有AuthCache，到后台拉取
            AcLogUtil.i(TAG, "getAccountTokenInner to login", traceId);
            AcApiResponse<AcAccountToken> res = requestSilentAuth(traceId, AcConstants.RequestApiType.AC_GET_ACCOUNT_TOKEN);
            reportGetTokenExit(res, false, accountChanged, traceId);
            return res;
        } else if (!innerIsLogin(traceId) && cacheAuthResponse != null) {
            // 退出登录但是还有AuthCache存在，清除cache然后报未登录错误
            AcLogUtil.i(TAG, "getAccountTokenInner， ac logout, clear", traceId);
            LocalCacheUtils.clearAuthCache(this.mContext);
            AcApiResponse<AcAccountToken> res = new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
            reportGetTokenExit(res, true, accountChanged, traceId);
            return res;
        }
        // Reaching here with no cache means the first branch did not run, so the user is not
        // logged in.
        if (cacheAuthResponse == null) {
            //处于登出状态，不进行刷新
            AcApiResponse<AcAccountToken> res = new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
            AcLogUtil.i(TAG, "getAccountTokenInner no cache", traceId);
            reportGetTokenExit(res, false, accountChanged, traceId);
            return res;
        }
        // 处于登录状态，且有AuthCache，走正常的刷新流程
        // accountChanged为用户切换时为true
        if (accountChanged) {
            AcLogUtil.i(TAG, "getAccountToken but account changed, clear authCache and login", traceId);
            LocalCacheUtils.clearAuthCache(this.mContext);
            AcApiResponse<AcAccountToken> res = requestSilentAuth(traceId, AcConstants.RequestApiType.AC_GET_ACCOUNT_TOKEN);
            reportGetTokenExit(res, true, true, traceId);
            return res;
        }

        // Missing expiry or advance values become 0. The advance values are multiplied by 1000
        // while the expiry values are compared with a millisecond clock, so the advances are
        // treated as seconds.
        final long refreshTokenExpTime = (cacheAuthResponse.getRefreshTokenExp() != null ? cacheAuthResponse.getRefreshTokenExp() : 0);
        final long refreshTokenRfAdvTime = (cacheAuthResponse.getRefreshTokenRfAdv() != null ? cacheAuthResponse.getRefreshTokenRfAdv() : 0) * 1000;
        final long accessTokenExpTime = (cacheAuthResponse.getAccessTokenExp() != null ? cacheAuthResponse.getAccessTokenExp() : 0);
        final long accessTokenRfAdvTime = (cacheAuthResponse.getAccessTokenRfAdv() != null ? cacheAuthResponse.getAccessTokenRfAdv() : 0) * 1000;
        // Each diff is the moment renewal should start. For example, an expiry of 5,000,000 and an
        // advance of 300 give 5,000,000 − 300,000 = 4,700,000.
        final long refreshDiffTime = refreshTokenExpTime - refreshTokenRfAdvTime;
        final long accessDiffTime = accessTokenExpTime - accessTokenRfAdvTime;
        // A diff is negative when the advance exceeds the expiry. For example, an expiry of 0 with
        // an advance of 10 gives −10,000. In that case the cached token is returned without any
        // refresh.
        if (refreshDiffTime < 0 || accessDiffTime < 0) {
            AcLogUtil.i(TAG, "getAccountTokenInner expTime is null, return", traceId);
            final AcApiResponse<AcAuthResponse> authResponseApiResponse = new AcApiResponse<>(ResponseEnum.SUCCESS, cacheAuthResponse);
            AcApiResponse<AcAccountToken> res = transferAuthResponse(authResponseApiResponse, traceId);
            reportGetTokenExit(res, true, false, traceId);
            return res;
        }

        // Both diffs are non-negative here, so zero expiries imply zero advances. With no timing
        // data at all, the code refreshes rather than trusting the cache.
        if (refreshTokenExpTime == 0 && accessTokenExpTime == 0) {
            //没有过期时间，直接刷新
            AcLogUtil.i(TAG, "getAccountTokenInner refreshTokenExp=0 ,  to refresh", traceId);
            AcApiResponse<AcAccountToken> res = refreshToken(mContext, traceId);
            reportGetTokenExit(res, true, false, traceId);
            return res;
        }
        long currTimeMillis = System.currentTimeMillis();

        // A non-zero server time base turns now into that base plus elapsedRealtime. This follows
        // the device's monotonic clock instead of its wall clock.
        if (mAuthApi.getServerTimeBase() != 0) {
            currTimeMillis = mAuthApi.getServerTimeBase() + SystemClock.elapsedRealtime();
        }

        AcLogUtil.d(TAG, "now " + currTimeMillis + ", refreshTokenGap " + refreshDiffTime +
                ", accessTokenGap " + accessDiffTime, traceId);
        // The refresh window is checked first because an expired refresh token cannot renew the
        // access token. For example, with a refresh diff of 4,700,000 and now at 4,800,000, full
        // silent auth runs. If now is only past the access diff, the refresh token is used
        // instead.
        if (currTimeMillis >= refreshDiffTime) {
            //refresh token 过期，代表需要重新登录
            AcLogUtil.i(TAG, "getAccountTokenInner rf exp, to login", traceId);
            AcApiResponse<AcAccountToken> res = requestSilentAuth(traceId, AcConstants.RequestApiType.AC_GET_ACCOUNT_TOKEN);
            reportGetTokenExit(res, true, false, traceId);
            return res;
        } else if (currTimeMillis >= accessDiffTime) {
            //accessToken 过期，用refreshToken刷新
            AcLogUtil.i(TAG, "getAccountTokenInner ac exp, to refresh", traceId);
            AcApiResponse<AcAccountToken> res = refreshToken(mContext, traceId);
            reportGetTokenExit(res, true, false, traceId);
            return res;
        }
        AcLogUtil.i(TAG, "getAccountTokenInner callback finish", traceId);
        // Neither window is reached, so the cached auth response is converted and returned without
        // a network call.
        AcApiResponse<AcAccountToken> res = transferAuthResponse(new AcApiResponse<>(ResponseEnum.SUCCESS, cacheAuthResponse), traceId);
        reportGetTokenExit(res, true, false, traceId);
        return res;
    }

    /**
     * Reports the end of getAccountToken. Whether the cache was used, whether a login was needed,
     * the outcome, code and msg are all sent as strings, with the login status read at report
     * time.
     */
    private void reportGetTokenExit(AcApiResponse<AcAccountToken> response, boolean usedCache, boolean needLogin, String traceId) {
        String resultId = response.isSuccess() ? "success" : "fail";
        AcIdTraceManager.getInstance(mContext).reportEnd(appI, traceId,
                CancelChecker.endParams(AcStateUtils.getLoginStatus(mContext) + "", usedCache + "", needLogin + "",
                        resultId, response.getCode() + "", response.getMsg()));
    }

    /**
     * Uses the V1 client's own token when the V1 client is logged in, when this client is not
     * logged in, or when V1 refresh is unsupported. Otherwise it blocks on a V1 refresh and then
     * reads the V1 token.
     */
    @Override
    public AcApiResponse<AcAccountToken> getV1Token() {
        String traceId = AcBaseTraceHelper.createTraceId(appI);
        AcLogUtil.i(TAG, "getV1Token start by " + appI, traceId);

        AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                V1TraceParams.startParams());

        if (ExecutorHelper.getInstance().isMainThread()) {
            AcApiResponse<AcAccountToken> response = new AcApiResponse<>(ResponseEnum.ERROR_RUN_IN_MAIN_THREAD, null);
            AcLogUtil.e(TAG, "getV1Token error: main thread", traceId);
            AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                    V1TraceParams.endParams("fail", response.getCode() + "", response.getMsg()));
            return response;
        }

        String msg;
        // The checks short-circuit left to right. innerIsLogin, and any cache clear it makes, runs
        // only when the V1 client is not logged in.
        if (AcV1AccountClient.get(mContext).isLogin() || innerIsLogin(traceId) == false || AcStateUtils.isRefreshV1Supported(mContext) == false) {
            AcLogUtil.i(TAG, "getV1Token getAccountToken", traceId);
            AcApiResponse<AcAccountToken> response = AcV1AccountClient.get(mContext).getAccountV1TokenInner(traceId);
            msg = response.isSuccess() ? "success" : "fail";
            AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                    V1TraceParams.endParams(msg, response.getCode() + "", response.getMsg()));
            return response;
        } else {
            AcLogUtil.i(TAG, "getV1Token refreshV1Async", traceId);
            final AcApiResponse<AcAccountToken> response = refreshV1Async(traceId);
            AcLogUtil.i(TAG, "getV1Token refreshV1Async end code: " + response.getCode(), traceId);
            msg = response.isSuccess() ? "success" : "fail";
            AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                    V1TraceParams.endParams(msg, response.getCode() + "", response.getMsg()));
            return response;
        }
    }

    /**
     * Renews the tokens through RefreshV2TokenRepo with the config's appI and appK, or empty
     * strings when no config exists. The result goes through transferAuthResponse, so a success
     * with no data becomes a timeout error.
     */
    private AcApiResponse<AcAccountToken> refreshToken(Context context, String traceId) {
        AcAccountConfig config = AccountConfigManager.getConfig(appI);
        AcApiResponse<AcAuthResponse> response;
        response = mRefreshV2TokenRepo.refreshToken(context,
                config != null ? config.getAppI() : "",
                config != null ? config.getAppK() : "",
                traceId);
        AcLogUtil.i(TAG, "refreshToken response " + response.getCode() + ", appI: " + appI, traceId);
        return transferAuthResponse(response, traceId);
    }

    /**
     * Blocks on RefreshV1Api.refreshSync with this client's context and no param. On success the
     * token is read afterwards from AcV1AccountClient. On failure only the refresh's code and msg
     * are returned.
     */
    private AcApiResponse<AcAccountToken> refreshV1Async(String traceId) {
        final AcAccountConfig config = AccountConfigManager.getConfig(appI);
        AcLogUtil.i(TAG, "refreshV1Async start " + System.currentTimeMillis(), traceId);
        AcApiResponse<Boolean> acApiResponse = mRefreshV1Api.refreshSync(mContext, new WeakReference<>(mContext),
                false,
                config != null ? config.getAppI() : "",
                config != null ? config.getAppK() : "",
                traceId, null, AcConstants.RequestApiType.AC_GET_V1_TOKEN);
        final AcApiResponse<AcAccountToken> rspResult;
        if (acApiResponse.isSuccess()) {
            rspResult = AcV1AccountClient.get(this.mContext).getAccountToken();
        } else {
            rspResult = new AcApiResponse<>(acApiResponse.getCode(), acApiResponse.getMsg(), null);
        }
        AcLogUtil.i(TAG, "getV1Token refreshV1 response" + rspResult.getCode() + "msg: " + rspResult.getMsg(), traceId);
        return rspResult;
    }

    /**
     * Requests auth synchronously without UI, using the stored context, flag false and no param.
     * apiType tags which public operation caused the request. The auth response is converted to an
     * AcAccountToken before returning.
     */
    private AcApiResponse<AcAccountToken> requestSilentAuth(String traceId, AcConstants.RequestApiType apiType) {
        AcAccountConfig config = AccountConfigManager.getConfig(appI);
        AcApiResponse<AcAuthResponse> response = mAuthApi.requestAuthSync(mContext, new WeakReference<>(mContext), traceId,
                config != null ? config.getAppI() : "",
                config != null ? config.getAppK() : "",
                false,
                null,
                apiType);
        AcLogUtil.i(TAG, "silent auth response" + response.getCode() + ", appI: " + appI, traceId);
        AcApiResponse<AcAccountToken> res = transferAuthResponse(response, traceId);
        AcLogUtil.i(TAG, "silent auth code: " + response.getCode() + " msg: " + response.getMsg(), traceId);
        return res;
    }

    private AcApiResponse<AcAccountToken> transferAuthResponse(AcApiResponse<AcAuthResponse> originResponse, String traceId) {
        // A failure keeps its code and msg and carries no token.
        if (!originResponse.isSuccess()) {
            return new AcApiResponse<>(originResponse.getCode(), originResponse.getMsg(), null);
        }
        AcAuthResponse result = originResponse.getData();
        if (result == null) {
            AcLogUtil.i(TAG, "transferAuthResponse but authResult = null", traceId);
            // A success without data is reported to callers as ERROR_REQUEST_TIMEOUT rather than
            // as a success.
            return new AcApiResponse<>(ResponseEnum.ERROR_REQUEST_TIMEOUT, null);
        }
        // The token hash is computed from the whole auth response by AcTokenUtils and travels with
        // the access token, device id and extra JSON.
        final String tokenHash = AcTokenUtils.getTokenHash(result);
        final AcAccountToken accountToken = new AcAccountToken(result.getAccessToken(),
                result.getDeviceId(),
                tokenHash, result.getExtraDataJson());
        return new AcApiResponse<>(originResponse.getCode(), originResponse.getMsg(), accountToken);
    }

    /**
     * Rejects the main thread and logged-out users with error codes. With an auth cache present it
     * goes straight to requestInfo. Without one it first runs silent auth and stops on failure,
     * passing back that failure's code and msg. The account-changed flag comes from
     * isAccountInfoChanged, not the isAccountChanged check used for tokens.
     */
    @Override
    public AcApiResponse<AcAccountInfo> getAccountInfo() {
        String traceId = AcBaseTraceHelper.createTraceId(appI);
        AcLogUtil.i(TAG, "start getAccountInfo by " + appI + "  " + this, traceId);

        AcIdTraceManager.getInstance(mContext).report(appI, traceId,
                TraceParams.startParams());

        if (ExecutorHelper.getInstance().isMainThread()) {
            AcApiResponse<AcAccountInfo> rspResult = new AcApiResponse<>(ResponseEnum.ERROR_RUN_IN_MAIN_THREAD, null);
            AcLogUtil.e(TAG, "getAccountInfo error: main thread", traceId);
            reportGetInfoExit(false, rspResult, traceId);
            return rspResult;
        }
        if (!innerIsLogin(traceId)) {
            AcLogUtil.i(TAG, "getAccountInfo but not login.", traceId);
            final AcApiResponse<AcAccountInfo> response = new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH, null);
            reportGetInfoExit(false, response, traceId);
            return response;
        }
        AcAuthResponse authCache = LocalCacheUtils.getAuthCache(mContext, appI);
        boolean accountChanged = AcStateUtils.isAccountInfoChanged(mContext);
        if (authCache != null) {
            AcApiResponse<AcAccountInfo> response = requestInfo(accountChanged, traceId);
            reportGetInfoExit(accountChanged, response, traceId);
            return response;
        }
        AcLogUtil.i(TAG, "getAccountInfo has login, but authCache is null ", traceId);
        // Only the success of silent auth is used here. Its token is discarded before requestInfo
        // runs.
        final AcApiResponse<AcAccountToken> silentResponse =
                requestSilentAuth(traceId, AcConstants.RequestApiType.AC_GET_ACCOUNT_INFO);
        if (!silentResponse.isSuccess()) {
            AcLogUtil.e(TAG, "getAccountInfo silent auth failed " +
                    "code: " + silentResponse.getCode() + " msg: " + silentResponse.getMsg(), traceId);
            AcApiResponse<AcAccountInfo> response = new AcApiResponse<>(silentResponse.getCode(), silentResponse.getMsg(), null);
            reportGetInfoExit(accountChanged, response, traceId);
            return response;
        }
        AcApiResponse<AcAccountInfo> response = requestInfo(accountChanged, traceId);
        reportGetInfoExit(accountChanged, response, traceId);
        return response;
    }

    /**
     * Reports the end of getAccountInfo with accountChanged, the current login status, the
     * outcome, code and msg, then logs the same outcome.
     */
    private void reportGetInfoExit(boolean accountChanged, AcApiResponse<AcAccountInfo> response, String traceId) {
        String resultId = response.isSuccess() ? "success" : "fail";
        AcIdTraceManager.getInstance(mContext).reportEnd(appI, traceId,
                TraceParams.endParams(accountChanged + "", AcStateUtils.getLoginStatus(mContext) + "",
                        resultId, response.getCode() + "", response.getMsg()));
        AcLogUtil.i(TAG, "getAccountInfo resultId=" + resultId + ", code = " + response.getCode() + " msg = " + response.getMsg(), traceId);

    }

    /**
     * Returns the locally stored account info only when it exists and the info-changed flag is
     * false. Otherwise it clears the stored info and returns GetProfileApi's response as given,
     * using appI and the config's appK, or an empty string when no config exists.
     */
    private AcApiResponse<AcAccountInfo> requestInfo(boolean accountChanged, String traceId) {
        AcAccountInfo localInfo = LocalCacheUtils.getAccountInfo(mContext, traceId);
        if (localInfo == null || accountChanged) {
            LocalCacheUtils.clearAccountInfo();
            AcLogUtil.i(TAG, "getAccountInfo ipc get info localInfo == null?" + (localInfo == null) + " isAccountInfoChanged=" + accountChanged, traceId);
            AcApiResponse<AcAccountInfo> response = mGetProfileApi.getProfile(mContext, appI,
                    AccountConfigManager.getConfig(appI)!=null?AccountConfigManager.getConfig(appI).getAppK():"", traceId);
            AcLogUtil.i(TAG, "get info" + " code: " + response.getCode() + " msg: " + response.getMsg(), traceId);
            return response;
        } else {
            AcLogUtil.i(TAG, "getAccountInfo use local cache", traceId);
            return new AcApiResponse<>(ResponseEnum.SUCCESS, localInfo);
        }
    }

}
