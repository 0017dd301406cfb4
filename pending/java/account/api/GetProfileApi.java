/*
 * Fetches account profile info for a caller app over IPC, throttled by one error strategy, and
 * caches successful results locally. getProfileSync blocks on queueProfileRequest, which runs
 * requestBasicInfoAsync through this instance's RequestQueue. requestBasicInfoAsync either stops
 * at once with GET_PROFILE_FREQUENTLY_ERROR or sends IPC request -1002. Its callback then rewrites
 * auth failure codes, records the outcome, saves the data, reports the trace and forwards the
 * response. The strategy is static and shared by all instances, while each instance has its own
 * queue.
 */
package account.api;

import android.content.Context;

import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.ExecutorHelper;
import com.oplus.accountsdk.service.account.ProfileTrace;
import com.oplus.accountsdk.service.account.trace.AcIdTraceManager;
import com.oplus.accountsdk.service.common.constants.AcConstants;
import com.oplus.accountsdk.service.common.util.AcRequestHelper;
import com.oplus.accountsdk.service.common.util.LocalCacheUtils;
import com.oplus.accountsdk.service.common.util.RequestQueue;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.AcBasicInfoBean;
import com.platform.usercenter.account.ams.ipc.IpcRequest;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.lang.ref.WeakReference;

import account.auth.ApiStrategy;
import account.auth.AuthKeys;

public class GetProfileApi {
    /**
     * Static, so every instance and every bizAppI share one strategy object; the per-app split
     * comes only from the key.
     */
    private static ApiStrategy profileStrategy;
    private RequestQueue tokenRequester = new RequestQueue();

    /**
     * Static and synchronized, so concurrent first calls still build a single strategy, which
     * holds only "STRATEGY_ERROR" under "profileApiControl".
     */
    private static synchronized ApiStrategy getProfileStrategy(Context context) {
        if (profileStrategy == null) {
            profileStrategy = new ApiStrategy.ApiStrategyBuilder(context, "profileApiControl")
                    .addStrategy("STRATEGY_ERROR").build();
        }
        return profileStrategy;
    }

    /**
     * Blocks for at most the 5000L limit given to runSync, and maps a null outcome to
     * ERROR_REQUEST_TIMEOUT.
     */
    public AcApiResponse<AcAccountInfo> getProfileSync(final Context context, final String _BizAppI, final String _BizAppK, final String _TraceId) {
        AcApiResponse<AcAccountInfo> rst = ExecutorHelper.getInstance().runSync(5000L, new ResultCallback<ExecutorHelper.ResultHolder<AcApiResponse<AcAccountInfo>>>() {
            @Override
            public void call(final ExecutorHelper.ResultHolder<AcApiResponse<AcAccountInfo>> holder) {
                queueProfileRequest(context, _BizAppI, _BizAppK, _TraceId, new ResultCallback<AcApiResponse<AcAccountInfo>>() {
                    @Override
                    public void call(AcApiResponse<AcAccountInfo> acAccountInfoAcApiResponse) {
                        holder.setResult(acAccountInfoAcApiResponse);
                    }
                });
            }
        });

        if (rst == null) {
            rst = new AcApiResponse<>(ResponseEnum.ERROR_REQUEST_TIMEOUT, null);
        }
        return rst;
    }

    /**
     * Goes through the queue, unlike a direct requestBasicInfoAsync call, which skips it.
     */
    private void queueProfileRequest(final Context context, final String _BizAppI, final String _BizAppK, final String _TraceId, ResultCallback<AcApiResponse<AcAccountInfo>> resultCallback) {
        tokenRequester.enqueue(_TraceId, resultCallback, new RequestQueue.Requester<AcAccountInfo>() {
            @Override
            public void request(ResultCallback<AcApiResponse<AcAccountInfo>> callback) {
                requestBasicInfoAsync(context, _BizAppI, _BizAppK, _TraceId, callback);
            }
        });
    }

    public void requestBasicInfoAsync(final Context context,
                                      final String _BizAppI, final String _BizAppK,
                                      final String _TraceId,
                                      final ResultCallback<AcApiResponse<AcAccountInfo>> resultCallback) {
        AcLogUtil.i("AcGetProfileApi", "start requestBasicInfoAsync", _TraceId);
        final ApiStrategy strategy = getProfileStrategy(context);
        // The key depends only on bizAppI, so all profile requests for one app share throttling
        // state.
        String result = strategy.getInterceptStrategy(AuthKeys.profileApiKey(_BizAppI));
        if (result != null) {
            AcLogUtil.e("AcGetProfileApi", "request freq, interrupted by " + result, _TraceId);
            // Unlike auth, a throttled profile request is never answered from the cache.
            AcApiResponse<AcAccountInfo> r = new AcApiResponse<AcAccountInfo>(ResponseEnum.GET_PROFILE_FREQUENTLY_ERROR, null);
            AcIdTraceManager.getInstance(context).report(_BizAppI, _TraceId, ProfileTrace.resultEvent("fail", r.getCode() + "", r.getMsg()));
            resultCallback.call(r);
            return;
        }
        AcIdTraceManager.getInstance(context).report(_BizAppI, _TraceId, ProfileTrace.requestEvent());
        final IpcRequest request = new IpcRequest();
        request.setRequestType(-1002);
        request.setTraceId(_TraceId);
        final AcBasicInfoBean basicInfo = AcRequestHelper.createBasicInfo(context);
        basicInfo.setBizAppI(_BizAppI);
        basicInfo.setBizAppK(_BizAppK);
        final ResultCallback<AcApiResponse<AcAccountInfo>> newResultCallback = new ResultCallback<AcApiResponse<AcAccountInfo>>() {
            @Override
            public void call(AcApiResponse<AcAccountInfo> acApiResponse) {
                AcLogUtil.i("AcGetProfileApi", "requestBasicInfo response originalCode: " + acApiResponse.getCode(), _TraceId);
                // The rewrite happens before recordResult, so the strategy sees
                // AUTH_NOT_SHOW_PAGE; for example code 3040 is recorded and returned as
                // AUTH_NOT_SHOW_PAGE.
                if (isAuthFailureCode(acApiResponse.getCode())) {
                    acApiResponse = new AcApiResponse<>(ResponseEnum.AUTH_NOT_SHOW_PAGE, null);
                }
                // Every response that reaches here is recorded, successes included.
                strategy.recordResult(AuthKeys.profileApiKey(_BizAppI), acApiResponse);
                if (acApiResponse.isSuccess() && acApiResponse.getData() != null) {
                    AcLogUtil.i("AcGetProfileApi", "save data");
                    // Unlike saveAuthResponse, this save call is given no bizAppI.
                    LocalCacheUtils.saveAccountInfo(context, acApiResponse.getData());
                }
                String code = acApiResponse.isSuccess() ? "success" : "fail";
                AcIdTraceManager.getInstance(context).report(_BizAppI, _TraceId, ProfileTrace.resultEvent(code, acApiResponse.getCode() + "", acApiResponse.getMsg()));
                resultCallback.call(acApiResponse);
            }
        };
        // A new weak reference is built from the given context, since this method takes no
        // reference from its caller.
        WeakReference<Context> mRefGuard = new WeakReference<Context>(context);
        String apiName = AcConstants.RequestApiType.AC_GET_ACCOUNT_INFO.apiName;
        // The first argument is false here; auth requests pass true.
        AcRequestHelper.sendRequest(false, context, mRefGuard, request, basicInfo, AcAccountInfo.class, _TraceId, apiName, newResultCallback);
    }

    /**
     * True for exactly the fourteen codes listed and false for any other, 0 included.
     */
    public static boolean isAuthFailureCode(int code) {
        return 3040 == code
                || 3041 == code
                || 4046 == code
                || 1117001 == code
                || 3031 == code
                || 4039 == code
                || 4040 == code
                || 4043 == code
                || 4044 == code
                || 1012108 == code
                || 3005 == code
                || 3012 == code
                || 3018 == code
                || 4010000 == code;
    }
}
