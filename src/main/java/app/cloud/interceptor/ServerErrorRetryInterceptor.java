/*
 * Resends a request while the server reports an internal error, for calls whose CloudAppRetry
 * annotation asks for it. intercept prefers the method annotation over the class one and sends
 * once. It then loops while isServerError sees HTTP 500 or one of five error codes in the
 * pre-parsed JSON body, waiting longer before each new attempt.
 */
package app.cloud.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRetry;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoPreParse;

import java.io.IOException;
import java.lang.reflect.Type;

import app.cloudsync.AnnotationUtils;
import okhttp3.Request;
import okhttp3.Response;
import utils.CloudLog;

public class ServerErrorRetryInterceptor extends JsonResponseInterceptor {

    /**
     * Retry is enabled only when retryTypes contains "2"; a missing annotation or an empty array
     * disables it.
     */
    private boolean shouldRetry(CloudAppRetry anno) {
        if (anno == null) {
            return false;
        }
        String[] retryTypes = anno.retryTypes();
        for (String type: retryTypes) {
            if (type.equals("2")) {
                return true;
            }
        }
        return false;
    }

    private boolean isServerError(Request request, Response response) {
        if (response.code() == 500) {
            CloudLog.error("CloudIOServerErrorInterceptor", "http rsp code serverError 500");
            return true;
        }
        // With CloudHeaderNoPreParse only HTTP 500 counts, because the body is not pre-parsed.
        CloudHeaderNoPreParse noPreParseAnno = AnnotationUtils.getMethodAnnotation(request, CloudHeaderNoPreParse.class);
        if (noPreParseAnno != null) {
            return false;
        }
        Type type = new TypeToken<CloudAppBaseResponse<Object>>(){}.getType();
        CloudAppBaseResponse<?> realRsp = preParseResponse(request, response, type);
        boolean serverError = realRsp.code == 930500 ||
                realRsp.code == 930501 ||
                realRsp.code == 930502 ||
                realRsp.code == 930503 ||
                realRsp.code == 930550;
        if (serverError) {
            CloudLog.error("CloudIOServerErrorInterceptor", "http rsp body code:" + realRsp.code);
        }
        return serverError;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response rsp;

        CloudAppRetry retry = AnnotationUtils.getClassAnnotation(request, CloudAppRetry.class);
        CloudAppRetry methodRetry = AnnotationUtils.getMethodAnnotation(request, CloudAppRetry.class);

        if (methodRetry != null) {
            retry = methodRetry;
        }
        rsp = chain.proceed(request);
        if (shouldRetry(retry)) {
            int maxCount = retry.maxRetryCount();
            int currentTryCount = 1;
            try {
                // maxRetryCount bounds the extra attempts, so at most maxRetryCount + 1 requests
                // are sent, and zero or a negative count sends just one. The last response is
                // returned whether or not it is still an error.
                while (currentTryCount <= maxCount && isServerError(request, rsp)) {
                    // The back-off grows linearly: with maxRetryCount 3 the waits are 3, 6 and 9
                    // seconds, 18 seconds in all.
                    Thread.sleep(3000L * currentTryCount);
                    // 关闭之前的response
                    rsp.close();
                    CloudLog.warn("CloudIOServerErrorInterceptor", "try currentTryCount:" + currentTryCount);
                    rsp = chain.proceed(request);
                    currentTryCount++;
                }
            } catch (InterruptedException e) {
                CloudLog.error("CloudIOServerErrorInterceptor", "intercept try exception " + e + ", msg:" + e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
        return rsp;
    }
}
