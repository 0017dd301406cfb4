/*
 * Obtains authorization for a caller app over IPC, with per-API throttling, a local cache of
 * results and trace reporting. authSync blocks on authAsync. authAsync calls requestAuth directly
 * when isFromAc is true, and otherwise hands it to a RequestQueue. requestAuth first asks an
 * ApiStrategy whether to stop the request (every type except AC_LOGIN) and may answer from the
 * cache or with a frequency error. Otherwise it sends the IPC request, and its wrapping callback
 * updates the cache, serverTimeOffset, the strategy and the trace before the caller hears back.
 * The two lazily built maps and serverTimeOffset are shared by all calls on one instance.
 */
package account.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import backup.upload.BaseStatusMatcher;
import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.service.account.AuthTrace;
import com.oplus.accountsdk.service.account.trace.AcIdTraceManager;
import com.oplus.accountsdk.service.common.constants.AcConstants;
import com.oplus.accountsdk.service.common.util.AcRequestHelper;
import com.oplus.accountsdk.service.common.util.LocalCacheUtils;
import com.oplus.accountsdk.service.common.util.RequestQueue;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAuthLoginRequestBean;
import com.platform.usercenter.account.ams.ipc.AcAuthResponse;
import com.platform.usercenter.account.ams.ipc.AcBasicInfoBean;
import com.platform.usercenter.account.ams.ipc.IpcRequest;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import account.auth.ApiStrategy;
import account.auth.AuthKeys;

public class AuthApi {
    /**
     * Set from getServerDiffTime of each successful auth response that carries data; stays 0 until
     * then and is only a fallback for getServerTimeOffset.
     */
    private long serverTimeOffset = 0;
    /**
     * Created lazily by initApiControls; holds one strategy per API name.
     */
    private volatile ConcurrentHashMap<String, ApiStrategy> strategyCache;
    /**
     * Maps API names to the control name that the strategy builder receives.
     */
    private volatile ConcurrentHashMap<String, String> apiControlNames;

    /**
     * When BaseStatusMatcher has a server time, the offset is recomputed on each call as that time
     * minus elapsedRealtime; for example 9000 and 500 give 8500. Otherwise the last value taken
     * from an auth response is returned.
     */
    public long getServerTimeOffset() {
        if (BaseStatusMatcher.hasServerTime) {
            return BaseStatusMatcher.getServerTime() - SystemClock.elapsedRealtime();
        }
        return serverTimeOffset;
    }

    /**
     * Builds the strategy for an API name on first use, with both the success and error
     * strategies; API names without a mapping fall back to the "authApiControl" control name.
     */
    private ApiStrategy getStrategy(Context context, AcConstants.RequestApiType requestApiType) {
        // Must run before the lookups below, which would otherwise read null maps.
        initApiControls();
        String controlName = apiControlNames.get(requestApiType.apiName);
        if (TextUtils.isEmpty(controlName)) {
            controlName = "authApiControl";
        }
        ApiStrategy strategy = strategyCache.get(requestApiType.apiName);
        if (strategy == null) {
            strategy = new ApiStrategy.ApiStrategyBuilder(context, controlName)
                    .addStrategy("STRATEGY_SUCCESS")
                    .addStrategy("STRATEGY_ERROR")
                    .build();
            // putIfAbsent leaves in place an entry already stored by a concurrent caller.
            strategyCache.putIfAbsent(requestApiType.apiName, strategy);
        }
        return strategy;
    }

    /**
     * Synchronized, so concurrent first calls create each map once; only AC_REFRESH uses the
     * silent control.
     */
    private synchronized void initApiControls() {
        if (apiControlNames == null) {
            apiControlNames = new ConcurrentHashMap<>();
            apiControlNames.put(AcConstants.RequestApiType.AC_LOGIN.apiName, "authApiControl");
            apiControlNames.put(AcConstants.RequestApiType.AC_GET_ACCOUNT_TOKEN.apiName, "authApiControl");
            apiControlNames.put(AcConstants.RequestApiType.AC_GET_ACCOUNT_INFO.apiName, "authApiControl");
            apiControlNames.put(AcConstants.RequestApiType.AC_REFRESH.apiName, "silentAuthApiControl");
        }
        if (strategyCache == null) {
            strategyCache = new ConcurrentHashMap<>();
        }
    }

    /**
     * The two null arguments are fixed here; the only caller always passes true for
     * isForegroundRequest.
     */
    private AcAuthLoginRequestBean buildLoginRequest(String bizAppI, String bizAppK,
                                                     boolean isForegroundRequest, boolean isFromAc,
                                                     AcLoginParam acLoginParam, String requestApiType) {
        return new AcAuthLoginRequestBean(
                bizAppI, bizAppK, isForegroundRequest,
                isFromAc, null, null, requestApiType, acLoginParam);
    }

    private void requestAuth(final Context context, final WeakReference<Context> contextWeakReference,
                             final String traceId, final String bizAppI, final String bizAppK,
                             boolean isFromAc, AcLoginParam acLoginParam, final AcConstants.RequestApiType type,
                             final ResultCallback<AcApiResponse<AcAuthResponse>> resultCallback) {

        final ApiStrategy strategy = getStrategy(context, type);
        if (type != AcConstants.RequestApiType.AC_LOGIN) {
            // The throttling key combines bizAppI and the API type, so each app and API pair is
            // limited on its own.
            final String strategyResult = strategy.getInterceptStrategy(AuthKeys.authApiKey(bizAppI, type));
            if (strategyResult != null) {
                AcLogUtil.e("AcAuthApi", "request freq, interrupted by " + strategyResult, traceId);
                final AcApiResponse<AcAuthResponse> result;
                // A "STRATEGY_SUCCESS" interception answers from the local cache: SUCCESS with the
                // cached response, or ERROR_NOT_AUTH when nothing is cached. Any other strategy
                // result becomes AUTH_CALLED_FREQUENTLY_ERROR.
                if (strategyResult.equals("STRATEGY_SUCCESS")) {
                    AcAuthResponse authResponse = LocalCacheUtils.getAuthResponse(context, bizAppI);
                    if (authResponse == null) {
                        result = new AcApiResponse<>(ResponseEnum.ERROR_NOT_AUTH.getCode(), "request success frequently  but local data null", null);
                    } else {
                        result = new AcApiResponse<>(ResponseEnum.SUCCESS.getCode(), "request success frequently", authResponse);
                    }
                } else {
                    result = new AcApiResponse<>(ResponseEnum.AUTH_CALLED_FREQUENTLY_ERROR, null);
                }
                // The callback runs on the calling thread before returning, and the trace records
                // these short-circuited results with status "fail" whatever their code.
                resultCallback.call(result);
                AcIdTraceManager.getInstance(context).report(bizAppI, traceId, AuthTrace.resultEvent("fail", result.getCode() + "", result.getMsg()));
                // No IPC is sent and recordResult is not called, so intercepted answers do not
                // feed back into the strategy.
                return;
            }
        }

        // The request event is reported only for requests that go on to IPC.
        AcIdTraceManager.getInstance(context).report(bizAppI, traceId, AuthTrace.requestEvent(type.apiName));
        final boolean _isFromAc = isFromAc;
        // The login bean, with its foreground flag fixed to true, is serialized to JSON and
        // becomes the IPC params.
        final String _loginParam = AppInfoSerializer.toJson(buildLoginRequest(bizAppI, bizAppK, true, isFromAc, acLoginParam, type.apiName));
        final IpcRequest request = new IpcRequest();
        // The profile request in GetProfileApi uses -1002 instead.
        request.setRequestType(-1001);
        request.setParamsJson(_loginParam);
        request.setTraceId(traceId);
        AcLogUtil.i("AcAuthApi", "request by isShowPage: " + _isFromAc + ", isForeground: true" + " requestType: " + type.apiName, traceId);
        // Basic info comes from the context; the app identifiers are then written over it.
        final AcBasicInfoBean basicInfo = AcRequestHelper.createBasicInfo(context);
        basicInfo.setBizAppI(bizAppI);
        basicInfo.setBizAppK(bizAppK);
        final String requestType = type.apiName;
        // Order in the wrapper: cache the data and time offset, clear the cache on token expiry,
        // record into the strategy, report the trace, and only then call the caller, so the caller
        // sees an updated cache.
        final ResultCallback<AcApiResponse<AcAuthResponse>> newResultCallback = new ResultCallback<AcApiResponse<AcAuthResponse>>() {
            @Override
            public void call(AcApiResponse<AcAuthResponse> acApiResponse) {
                AcLogUtil.i("AcAuthApi", "auth finish. response: " + acApiResponse.getCode() + ", data is null? " + (acApiResponse.getData() == null), traceId);
                AcLogUtil.i("AcAuthApi", "auth finish, response " + AppInfoSerializer.toJson(acApiResponse), AcLogUtil.enableDebug());

                // A success without data leaves both the cache and serverTimeOffset unchanged.
                if (acApiResponse.isSuccess() && acApiResponse.getData() != null) {
                    LocalCacheUtils.saveAuthResponse(context, acApiResponse.getData(), bizAppI);
                    AuthApi.this.serverTimeOffset = acApiResponse.getData().getServerDiffTime();
                }
                if (acApiResponse.getCode() == ResponseEnum.NET_ACCOUNT_EXPIRED.getCode()) {
                    // 仅token过期时清除token
                    LocalCacheUtils.clearAuthResponse(context, bizAppI);
                }
                // Login results are never recorded, just as login requests are never intercepted.
                if (type != AcConstants.RequestApiType.AC_LOGIN) {
                    strategy.recordResult(AuthKeys.authApiKey(bizAppI, type), acApiResponse);
                }
                String code = acApiResponse.isSuccess() ? "success" : "fail";
                AcIdTraceManager.getInstance(context).report(bizAppI, traceId, AuthTrace.resultEvent(code, acApiResponse.getCode() + "", acApiResponse.getMsg()));
                resultCallback.call(acApiResponse);
            }
        };
        // The first argument is true here; the profile request passes false.
        AcRequestHelper.sendRequest(true, context, contextWeakReference, request, basicInfo, AcAuthResponse.class, traceId, requestType, newResultCallback);
    }

    /**
     * One queue per AuthApi instance, used only for requests with isFromAc false.
     */
    private RequestQueue tokenRequester = new RequestQueue();

    /**
     * @param isFromAc        true代表要弹起登录页面, false代表绝对不要弹登录页面
     */
    public void authAsync(final Context context, final WeakReference<Context> contextWeakReference,
                          final String traceId,
                          final String bizAppI, final String bizAppK,
                          boolean isFromAc, final AcLoginParam acLoginParam, final AcConstants.RequestApiType type,
                          final ResultCallback<AcApiResponse<AcAuthResponse>> resultCallback) {
        if (isFromAc) { // 外部api同意跳转登录页的请求, 直接尝试鉴权
            requestAuth(context, contextWeakReference, traceId, bizAppI, bizAppK, isFromAc, acLoginParam, type, resultCallback);
        } else { // 不需要内部弹起登录页面的请求, 加入等待队列, 后台鉴权
            // The caller's resultCallback and traceId go to the queue; requestAuth completes the
            // callback the queue supplies to the Requester.
            tokenRequester.enqueue(traceId, resultCallback, new RequestQueue.Requester<AcAuthResponse>() {
                @Override
                public void request(ResultCallback<AcApiResponse<AcAuthResponse>> callback) {
                    requestAuth(context, contextWeakReference, traceId, bizAppI, bizAppK, isFromAc, acLoginParam, type, callback);
                }
            });

        }
    }

    /**
     * Runs authAsync through ExecutorHelper.runSync with a 5000L limit and hands back whatever
     * response the holder received.
     */
    public AcApiResponse<AcAuthResponse> authSync(final Context context, final WeakReference<Context> contextWeakReference,
                                                  final String traceId,
                                                  final String bizAppI, final String bizAppK, boolean isFromAc,
                                                  final AcLoginParam acLoginParam, final AcConstants.RequestApiType type) {
        AcApiResponse<AcAuthResponse> rst = ExecutorHelper.getInstance().runSync(5000L, new ResultCallback<ExecutorHelper.ResultHolder<AcApiResponse<AcAuthResponse>>>() {
            @Override
            public void call(final ExecutorHelper.ResultHolder<AcApiResponse<AcAuthResponse>> holder) {
                authAsync(context, contextWeakReference, traceId, bizAppI, bizAppK, isFromAc, acLoginParam, type, new ResultCallback<AcApiResponse<AcAuthResponse>>() {
                    @Override
                    public void call(AcApiResponse<AcAuthResponse> authResponse) {
                        holder.setResult(authResponse);
                    }
                });
            }
        });

        // A null from runSync is returned as ERROR_REQUEST_TIMEOUT, so callers never get null.
        if (rst == null) {
            rst = new AcApiResponse<>(ResponseEnum.ERROR_REQUEST_TIMEOUT, null);
        }
        return rst;
    }

}
