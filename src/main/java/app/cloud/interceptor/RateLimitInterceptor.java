/*
 * Enforces server rate limits locally. After a 429 response whose body parses, later requests to
 * the same URL path get a locally built 429 reply without reaching the server. This lasts until
 * the server's delay window ends or a reject budget is used up. Both the window length and the
 * budget come from the server's body, and the state lives in a static map shared by all instances.
 */
package app.cloud.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import utils.CloudLog;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class RateLimitInterceptor extends JsonResponseInterceptor {
    /**
     * Keyed by encoded path, so the query string and host are ignored and every host with the same
     * path shares one entry.
     */
    private static ConcurrentHashMap<String, LimitState> limitStates = new ConcurrentHashMap<>();

    private CloudAppBaseResponse<String> buildLimitResponse(int code, long delayDuration, int maxRejectCount) {
        CloudAppBaseResponse<String> baseResponse = new CloudAppBaseResponse<String>();
        baseResponse.code = code;
        baseResponse.data = null;
        baseResponse.errmsg = "request too frequently, still in delay duration, please retry after " + delayDuration + " millseconds";
        baseResponse.delayTime = delayDuration;
        baseResponse.maxRejectCount = maxRejectCount;

        return baseResponse;
    }

    /**
     * One limit window: when it began, how long it lasts, how many local rejects are allowed and
     * how many have been issued.
     */
    private static class LimitState {
        public int maxRejectCount;
        public long startTime;
        public long durationMillis;
        public int rejectCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlKey = request.url().encodedPath();
        LimitState limitState = limitStates.get(urlKey);
        if (limitState != null) {
            long limitStartTime = limitState.startTime;
            long limitDuration = limitState.durationMillis;

            long currentTime = System.currentTimeMillis();
            long limitEndtime = limitStartTime + limitDuration;
            boolean bInLimitDuration = currentTime < limitEndtime;
            CloudLog.info("AppInterceptor.Code429", "Url in limitMap,   isInDelayDuration:" + bInLimitDuration + ", curCount:" + limitState.rejectCount + ", maxReject:" + limitState.maxRejectCount);
            // Example: delay 10000 ms and max 2, set at time t. A call at t+4000 is rejected with
            // delay 6000 and count 1; one at t+5000 is rejected with delay 5000 and count 2; the
            // next call goes to the server.
            if (bInLimitDuration && limitState.rejectCount < limitState.maxRejectCount) {
                long retryDelay = limitEndtime - System.currentTimeMillis();
                CloudAppBaseResponse<String> baseResponse = buildLimitResponse(429, retryDelay, limitState.maxRejectCount);
                Response localResponse = createResponse(request, baseResponse, 429);
                limitState.rejectCount++;
                CloudLog.info("AppInterceptor.Code429", "intercept!!!, return locallimitResponse:" + baseResponse);
                return localResponse;
            }
        }

        // Reached when there is no entry, the window has passed or the budget is spent. The old
        // entry is dropped, and a fresh one is added only if this call gets another 429.
        limitStates.remove(urlKey);

        Response response = chain.proceed(request);
        CloudAppBaseResponse<Object> objResponse = preParseResponse(request, response, new TypeToken<CloudAppBaseResponse<Object>>() {
        }.getType());

        if (response.code() == 429 && objResponse != null) {
            LimitState newLimitState = new LimitState();
            newLimitState.durationMillis = objResponse == null ? 0 : objResponse.delayTime;
            newLimitState.startTime = System.currentTimeMillis();
            newLimitState.maxRejectCount = objResponse.maxRejectCount;
            limitStates.put(urlKey, newLimitState);
            CloudLog.info("AppInterceptor.Code429", "Server return 429 prepare to limit:" + urlKey + "  limitStartTime:" + newLimitState.startTime + "  limitDuration:" + newLimitState.durationMillis + " reject: " + newLimitState.maxRejectCount);
        } else {
            CloudLog.info("AppInterceptor.Code429", "not intercept, httpCode:" + response.code() + ", objResp:" + objResponse);
        }

        return response;
    }
}
