/*
 * Retrofit interface declaring the SDK's common server calls: function-scope state, SDK config,
 * space info, IO route renewal and SDK init. Each method returns a Call that has not been executed
 * yet. Custom annotations carry per-call settings such as retry limits, encryption version, token
 * checking, global routing, use before init and interceptors to skip. Every method uses the
 * Call<CloudBaseResponse<T>> shape that CloudHttpProxy.execute accepts, and instances come from
 * CloudHostMgr's create methods.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudGlobalRequest;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndVelviVikRequest;
import com.heytap.clouddisk.widget.DalraNiaInfo;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import cloud.landevex.RegionStateInterceptor;
import cloud.landevex.TokenInterceptor2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Keep
public interface CloudCommonService {
    /**
     * This is the only call here that is marked global and that excludes interceptors: the
     * region-state and token interceptors are skipped. It is also allowed before init and retried
     * up to three times.
     */
    @CloudGlobalRequest
    @GET("/basic/unicorn/global/v2/state")
    @CloudNotInit
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @CloudExcludeInterceptors(interceptors = {RegionStateInterceptor.class, TokenInterceptor2.class})
    Call<CloudBaseResponse<FunctionScopeRsp>> getFunctionScope();

    @CloudNotInit
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @CloudNeedEncrypt(version = "v1")
    @POST("/basic/unicorn/sdk/v1/config")
    Call<CloudBaseResponse<CloudServerConfig>> requestConfig();

    /**
     * Combines a token check with permission to run before init, and has no retry annotation,
     * unlike the other calls with an encryption mark.
     */
    @POST("/quota/space/v2/getSpaceInfo")
    @CloudNeedEncrypt(version = "v1")
    @CloudNotInit
    @CloudCheckToken(true)
    Call<CloudBaseResponse<DalraNiaInfo>> getDalraNiaInfo();

    /**
     * Both path segments are filled from the arguments, so container and dataType choose the
     * endpoint path. The request object is sent as the body through the configured converter.
     */
    @POST("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    Call<CloudBaseResponse<CloudIORouteData>> getRouteAndVelviVik(@Path("container") String container, @Path("dataType") String dataType, @Body GetRouteAndVelviVikRequest request);

    /**
     * The init call's payload is typed as a plain string rather than a bean.
     */
    @POST("/basic/unicorn/sdk/v1/init")
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    Call<CloudBaseResponse<String>> requestInit(@Body CloudInitRequest cloudInitRequest);
}
