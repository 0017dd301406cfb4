/*
 * Stops a request before it reaches the network when NetClient's shared NetworkStatus reports the
 * network unavailable. In that case it answers with a made-up HTTP 200 response. Its JSON body is
 * an AcSdkNetResponse error built from ResponseEnum.ERROR_NETWORK_NOT_AVAILABLE, so callers read a
 * business error instead of getting an IOException. A null status is treated as available, and the
 * request proceeds normally.
 */
package account.interceptor;

import androidx.annotation.NonNull;

import com.oplus.account.netrequest.intercepter.NetRequestInterceptor;
import com.oplus.accountsdk.base.common.net.data.AcSdkNetResponse;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.io.IOException;

import mq.AcLogger;
import netclient.NetClient;
import qq.NetworkStatus;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers with a "network not available" error response when there is no network.
 */
public class NetworkUnavailableInterceptor extends NetRequestInterceptor {

    /**
     * Content type for the made-up error body.
     */
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();

        if (isIgnoreIntercept(originRequest)) {
            AcLogger.debug("AcIntercept._NetAvailable", "ignore intercept!");
            return chain.proceed(originRequest);
        }

        NetworkStatus networkStatus = NetClient.networkStatus;
        // A null status skips this branch, so the request goes on as if the network were up.
        if (networkStatus != null && !networkStatus.isAvailable()) {
            AcLogger.error("AcIntercept._NetAvailable", "net not available!");

            ResponseEnum responseEnum = ResponseEnum.ERROR_NETWORK_NOT_AVAILABLE;

            // The enum's remark fills both message arguments of createError.
            String jsonStr = AppInfoSerializer.toJson(AcSdkNetResponse.createError(
                    responseEnum.getCode(), responseEnum.getRemark(), responseEnum.getRemark()));

            ResponseBody body = ResponseBody.create(jsonMediaType, jsonStr);

            // OkHttp's builder needs a request, protocol, non-negative code and non-null message
            // to build. Code 200 lets downstream body parsing read the error JSON.
            Response response = new Response.Builder()
                    .body(body)
                    .request(originRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("")
                    .build();

            // Returned without calling chain.proceed, so later interceptors and the network never
            // see this request.
            return response;
        }

        AcLogger.debug("AcIntercept._NetAvailable", "net available!");
        return chain.proceed(originRequest);
    }

}
