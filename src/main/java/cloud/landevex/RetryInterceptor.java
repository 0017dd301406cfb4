/*
 * Wraps chain.proceed in a loop on the calling thread, sleeping between attempts, and returns the
 * first response obtained. The annotation is looked up on the service method first, then on its
 * interface. Any other failure, or the last one, is rethrown as the original IOException.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;

import java.io.IOException;
import java.util.Arrays;

import cloud.util.AnnotationFinder;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request marked CloudRetry again after a network failure (retry type "1"), up to
 * maxRetryCount more times, retryInterval ms apart.
 */
public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudRetry retry = AnnotationFinder.findAnnotation(request, CloudRetry.class);
        if (retry == null || !Arrays.asList(retry.retryTypes()).contains("1")) {
            return chain.proceed(request);
        }
        // tryCount counts the failures so far. With maxRetryCount 2 the request is sent at most
        // three times, and the failure at tryCount 2 is rethrown; with 0 it is sent once.
        for (int tryCount = 0; ; tryCount++) {
            try {
                // Any response ends the loop whatever its HTTP code; only thrown exceptions lead
                // to another attempt.
                return chain.proceed(request);
            } catch (IOException e) {
                if (tryCount >= retry.maxRetryCount() || !CloudNetworkException.isNetworkException(e)) {
                    throw e;
                }
                AldaTorLogUtil.logWarn("Interceptor.Retry", "retry " + (tryCount + 1) + " " + request.url().encodedPath() + " " + e);
                try {
                    Thread.sleep(retry.retryInterval());
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag and gives up with the network error rather than
                    // trying again.
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
