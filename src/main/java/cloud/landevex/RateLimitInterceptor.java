/*
 * Enforces the limit as a sliding window. The send time of each admitted request is kept in a
 * list, and entries older than the window are pruned on every call. A full window turns the
 * request into a locally built response through the inherited respond. Subclasses can supply their
 * own count, window, list and log tag through the protected getters. The default list is static,
 * so every instance that keeps it shares one window.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client-side QPS limit from the server config (clientQps): at most count requests in any time
 * ms; a request beyond that is answered locally with 429. No config, no limit.
 */
public class RateLimitInterceptor extends BaseCloudInterceptor {
    /**
     * Device-clock send times of the requests admitted in the current window, in the order they
     * were admitted; reset empties it.
     */
    private static final CopyOnWriteArrayList<Long> requestTimes = new CopyOnWriteArrayList<Long>();

    /** Forgets the requests counted so far (the user's data is cleared). */
    public static void reset() {
        requestTimes.clear();
    }

    /**
     * Zero when there is no server config or no clientQps entry; intercept then lets the request
     * through unchecked.
     */
    protected int getQpsCount() {
        CloudServerConfig config = CloudAppContext.getServerConfig();
        return config == null || config.clientQps == null ? 0 : config.clientQps.count;
    }

    /**
     * Same fallback as getQpsCount: zero without a config or clientQps, which switches the limit
     * off.
     */
    protected long getQpsTime() {
        CloudServerConfig config = CloudAppContext.getServerConfig();
        return config == null || config.clientQps == null ? 0L : config.clientQps.time;
    }

    protected CopyOnWriteArrayList<Long> getRequestTimes() {
        return requestTimes;
    }

    protected String getTag() {
        return "Interceptor.RateLimit";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int count = getQpsCount();
        long time = getQpsTime();
        // Either value at zero or below disables the limit; for example, count 5 with time 0 lets
        // every request through.
        if (count <= 0 || time <= 0) {
            return chain.proceed(request);
        }
        CopyOnWriteArrayList<Long> times = getRequestTimes();
        // Locking the list makes prune, check and add one step, so two threads cannot both see
        // count-1 entries and both be admitted.
        synchronized (times) {
            long now = System.currentTimeMillis();
            // The window is half-open: with time 1000, a request sent at 0 no longer counts at
            // 1000.
            times.removeIf(t -> now - t >= time);
            // Example with count 3 and time 1000, after admissions at 0, 200 and 400: a request at
            // 500 finds 3 entries and is refused, while one at 1000 finds 2 and is admitted.
            if (times.size() >= count) {
                AldaTorLogUtil.logWarn(getTag(), "intercept, " + times.size() + " requests in " + time + "ms");
                CloudBaseResponse<String> limited = new CloudBaseResponse<>();
                limited.code = 429;
                limited.errmsg = "request too frequently, more than " + count + " in " + time + " ms";
                return respond(request, limited);
            }
            // Only admitted requests are recorded, so refused ones do not push the window forward.
            times.add(now);
        }
        // proceed runs outside the lock, so a slow call does not hold up other threads' checks;
        // the slot stays counted even if the call then fails.
        return chain.proceed(request);
    }
}
