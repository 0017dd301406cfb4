package cloud.landevex;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.DatesKt;

/**
 * Server clock: an interceptor that reads the "Date" header of quick responses and keeps the
 * offset between the server's clock and this device's, so that signed requests and records carry
 * the server's time.
 */
public class ServerClock implements Interceptor {

    /**
     * A response slower than this (ms) gives no trustworthy server time.
     */
    private static final long MAX_ROUND_TRIP_MS = 2000L;

    private static volatile long offsetMillis = 0L;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long end = System.currentTimeMillis();
        if (end - start < MAX_ROUND_TRIP_MS) {
            String date = response.header("Date");
            if (date != null) {
                Date serverDate = DatesKt.toHttpDateOrNull(date);
                if (serverDate != null) {
                    // The header has second precision; half of the round trip is added.
                    update(serverDate.getTime() + (end - start) / 2, end);
                }
            }
        }
        return response;
    }

    private static void update(long serverMillis, long localMillis) {
        offsetMillis = serverMillis - localMillis;
    }

    /**
     * Server time in ms; the device's time until a response has calibrated the clock.
     */
    public static long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static long nowMillis() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long getServerTime() {
        return now();
    }
}
