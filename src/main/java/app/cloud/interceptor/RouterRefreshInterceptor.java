/*
 * Retries a request that gets HTTP status 511, forcing a user route refresh before each retry and
 * resending with freshly read payload headers. It retries at most three times, waiting longer
 * before each later retry, and returns the last response, which may still be 511.
 */
package app.cloud.interceptor;

import utils.CloudLog;

import auth.UserRouteConfigController;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RouterRefreshInterceptor implements Interceptor {
    private static final String TAG = "CloudAppRefreshIORouterInterceptor";
    private static final int RetryMaxTimes = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest;
        Response response;

        originalRequest = chain.request();
        // 首次请求
        response = chain.proceed(originalRequest);

        int currentTryCount = 1;
        try {
            // Trace: the first reply is 511, so retry 1 runs with no sleep; retry 2 sleeps 3000
            // ms; retry 3 sleeps 6000 ms. The count then reaches 4 and the loop ends, after at
            // most four requests in total.
            while (currentTryCount <= RetryMaxTimes && response.code() == 511) {

                // 重试前等待一会
                if (currentTryCount > 1) {
                    Thread.sleep(((long) currentTryCount - 1) * 3000);
                }
                // 关闭上一次的响应
                response.close();
                CloudLog.warn(TAG, "try refreshUserRouter currentTryCount:" + currentTryCount);
                // 强制刷新路由
                UserRouteConfigController configController = UserRouteConfigController.INSTANCE;
                configController.refreshUserRoute();

                // Each retry starts from the original request, so only the two payload headers
                // differ from the first attempt.
                Request.Builder newRequestBuilder = originalRequest.newBuilder();
                //更新 prepayload
                newRequestBuilder.header("ocloud-payload-data", configController.getPayloadData());
                newRequestBuilder.header("ocloud-payload-dek", configController.getPayloadDek());

                response = chain.proceed(newRequestBuilder.build());
                currentTryCount++;
            }
        } catch (InterruptedException exception) {
            CloudLog.error(TAG, "intercept exception " + exception.getMessage());
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
        }

        return response;
    }
}
