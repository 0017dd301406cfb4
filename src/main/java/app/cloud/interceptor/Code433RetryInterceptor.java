/*
 * Handles 433 responses by refreshing the auth token and re-sending the request with the new
 * Authorization header, up to three times. The loop returns the first response whose code is not
 * 433; otherwise it returns the last response after three attempts. A failed refresh leaves the
 * 433 response in place and moves on to the next attempt.
 */
package app.cloud.interceptor;

import utils.CloudLog;
import auth.AuthTokenManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Code433RetryInterceptor implements Interceptor {

    private static final int RETRY_TIMES = 3;
    private static final int RETRY_INTERVAL = 3000;

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);
        int tryCount = 1;

        while (tryCount <= RETRY_TIMES) {
            try {
                if (433 == response.code()) {
                    if (tryCount > 1) {
                        // There is no wait before the first refresh; attempt 2 waits 3000 ms and
                        // attempt 3 waits 6000 ms.
                        Thread.sleep(getRetryDelay(tryCount - 1));
                    }
                    CloudLog.warn("CloudIO.CloudAppIO433Interceptor", "try currentTryCount:" + tryCount);
                    boolean result = AuthTokenManager.getInstance().refreshToken();
                    if (result) {
                        String newToken = AuthTokenManager.getInstance().getToken();
                        request = request.newBuilder()
                                .header("Authorization", newToken)
                                .build();
                        // Closed before proceeding again to release the previous response and its
                        // connection.
                        response.close();
                        response = chain.proceed(request);
                    }
                } else {
                    return response;
                }
            } catch (InterruptedException e) {
                CloudLog.error("CloudIO.CloudAppIO433Interceptor", "intercept try exception " + e + ", msg:" + e.getMessage());
                // 中断，简单返回
                Thread.currentThread().interrupt();
                return response;
            }

            tryCount++;
        }

        return response;
    }

    private long getRetryDelay(int tryCount) {
        // The multiplication is done in long, so the delay cannot overflow int.
        return RETRY_INTERVAL * (long) tryCount;
    }
}
