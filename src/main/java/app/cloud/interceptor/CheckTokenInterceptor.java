/*
 * Blocks requests that carry no OCLOUD-TOKEN header by returning a locally built 403 response
 * instead of calling the server, unless the called method bears the no-token annotation. The local
 * body carries code 930403 and a message and is built through the inherited createResponse helper,
 * so callers see it like a server reply.
 */
package app.cloud.interceptor;

import android.text.TextUtils;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import app.cloudsync.AnnotationUtils;
import utils.CloudLog;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class CheckTokenInterceptor extends JsonResponseInterceptor {

    private CloudAppBaseResponse<String> buildLocalTokenEmptyResponse() {
        CloudAppBaseResponse<String> baseResponse = new CloudAppBaseResponse<>();
        baseResponse.code = 930403;
        baseResponse.data = null;
        baseResponse.errmsg = "local check token empty";
        return baseResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudHeaderNoToken annotation = AnnotationUtils.getMethodAnnotation(request, CloudHeaderNoToken.class);
        if (annotation != null) {
            CloudLog.info("AppInterceptor.CheckToken", "not intercept  noTokenAnno used\uff01");
            return chain.proceed(request);
        }

        String token = request.header("OCLOUD-TOKEN");
        // Null and empty both count as missing, so the header must already be on the request when
        // this interceptor runs.
        if (TextUtils.isEmpty(token)) {
            Response localResponse = createResponse(request, buildLocalTokenEmptyResponse(), 403);
            CloudLog.info("AppInterceptor.CheckToken", "intercept  and return localResponse");
            return localResponse;
        }

        CloudLog.info("AppInterceptor.CheckToken", "not intercept  token not empty");
        return chain.proceed(request);
    }
}
