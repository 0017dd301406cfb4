/*
 * Detects an expired token from either an HTTP 401 status or a 401 code in the pre-parsed JSON
 * body. It then asks the account provider to refresh and resends the request once with the
 * provider's current headers. Calls marked CloudHeaderNoToken return their response unchanged, as
 * do calls with no account provider or a failed refresh.
 */
package app.cloud.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import app.account.AccountProviderHolder;
import app.cloudsync.AnnotationUtils;
import okhttp3.Request;
import okhttp3.Response;
import utils.CloudLog;

/**
 * 由于 token 失效导致的 401 错误，需要重新 refresh_token，成功后重新请求
 */
public class Token401RetryInterceptor extends JsonResponseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudHeaderNoToken noTokenAnno = AnnotationUtils.getMethodAnnotation(request, CloudHeaderNoToken.class);
        if (noTokenAnno != null) {
            CloudLog.info("CloudToken401RetryInterceptor", "not intercept  noTokenAnno used！");
            return chain.proceed(request);
        }
        Response rsp = chain.proceed(request);
        Type type = new TypeToken<CloudAppBaseResponse<Object>>(){}.getType();
        boolean is401 = rsp.code() == 401;
        CloudAppBaseResponse<?> realRsp = preParseResponse(request, rsp, type);
        // A null pre-parsed body counts as not carrying a 401 code.
        boolean bodyIs401 = realRsp != null && realRsp.code == 401;
        if (!is401 && !bodyIs401) {
            return rsp;
        }
        AccountSession accountProvider = AccountProviderHolder.INSTANCE.getAccountProvider();
        if (accountProvider == null) {
            return rsp;
        }
        // The boolean returned by setLoginState(false) is taken as the refresh result.
        boolean refreshResult = accountProvider.setLoginState(false);
        CloudLog.warn("CloudToken401RetryInterceptor", "401 refreshToken result:" + refreshResult);
        if (refreshResult) {
            Map<String, String> headers = accountProvider.getHeaders();
            Request.Builder rebuilder = request.newBuilder();
            // header() replaces any existing value with the same name, so the provider's headers
            // override the old ones while other headers stay.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                rebuilder.header(entry.getKey(), entry.getValue());
            }
            request = rebuilder.build();
            rsp.close();
            // Only one retry is made, so the second response is returned even if it is 401 again.
            return chain.proceed(request);
        }
        return rsp;
    }
}
