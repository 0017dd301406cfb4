/*
 * Refuses requests when the function-scope answer says cloud use is disabled for the account or
 * the device. The scope is read from a cross-process store. If it is absent, one thread at a time
 * fetches it from the server and saves it, so later requests reuse it. A failed fetch ends the
 * request with the fetch's own response. Requests flagged by the bypass check skip all of this.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import java.io.IOException;

import cloud.util.AnnotationFinder;
import cloudinit.CloudInitUtil;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 根据服务区域状态判断是否允许使用云服务，账号或设备被禁用时拦截请求
 */
public class RegionStateInterceptor extends BaseCloudInterceptor {
    /**
     * intercept supplies the code and the word naming the blocked subject: 100007 for account,
     * 100008 for device.
     */
    private CloudBaseResponse<String> buildRegionDeniedResponse(int code, String detail) {
        CloudBaseResponse<String> presetResponseTemp = new CloudBaseResponse<String>();
        presetResponseTemp.code=code;
        presetResponseTemp.data=null;
        presetResponseTemp.errmsg="this " + detail + " is not allow to use cloud server";
        return presetResponseTemp;
    }


    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        if (AnnotationFinder.shouldBypass(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        AldaTorLogUtil.logInfo("CloudCheckRegionStateInterceptor", "originalRequest url:" + originalRequest.url());
        // Read without locking first, so the common cached case never enters the monitor.
        FunctionScopeRsp functionScopeRsp = com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr.getInstance().getFunctionScope();
        //加锁后再次获取FunctionScopeRsp
        if (functionScopeRsp == null) {
            // Locks on this instance, so only callers sharing this interceptor object wait for
            // each other. The store is read again inside the lock because another thread may have
            // filled it while this one waited.
            synchronized (this) {
                functionScopeRsp = com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr.getInstance().getFunctionScope();
                if (functionScopeRsp == null) {
                    CloudBaseResponse cloudFuncScopeRspCloudBaseResponse = CloudInitUtil.fetchFunctionScope();
                    // Any non-200 code from the fetch goes back to the caller as is and nothing is
                    // stored, so the next request fetches again.
                    if (cloudFuncScopeRspCloudBaseResponse.code != 200) {
                        return respond(originalRequest, cloudFuncScopeRspCloudBaseResponse);
                    }
                    // A 200 reply without data is passed back the same way and also leaves the
                    // store empty.
                    if (cloudFuncScopeRspCloudBaseResponse.data == null) {
                        return respond(originalRequest, cloudFuncScopeRspCloudBaseResponse);
                    }
                    functionScopeRsp = (FunctionScopeRsp) cloudFuncScopeRspCloudBaseResponse.data;

                    AldaTorLogUtil.logInfo("CloudCheckRegionStateInterceptor", "set functionScopeRsp :" + functionScopeRsp);

                    com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr.getInstance().setFunctionScope(functionScopeRsp);
                }
            }
        }
        // The account check wins when both flags are set. If cloud is disabled but neither flag is
        // set, the request still proceeds.
        if (!functionScopeRsp.isCloudEnabled()) {
            if (functionScopeRsp.isCloudRegionStateAccountDisabled()) {
                CloudBaseResponse<String> presetResponse = buildRegionDeniedResponse(100007, "account");
                AldaTorLogUtil.logWarn("CloudCheckRegionStateInterceptor", presetResponse.errmsg);
                return respond(originalRequest, presetResponse);
            } else if (functionScopeRsp.isCloudRegionStateDeviceDisabled()) {
                CloudBaseResponse<String> presetResponse = buildRegionDeniedResponse(100008, "device");
                AldaTorLogUtil.logWarn("CloudCheckRegionStateInterceptor", presetResponse.errmsg);
                return respond(originalRequest, presetResponse);
            }
        }
        AldaTorLogUtil.logInfo("CloudCheckRegionStateInterceptor", "proceed, " + functionScopeRsp);
        return chain.proceed(originalRequest);
    }
}
